package plugin.bridge;

import org.json.JSONObject;

/**
 * A native-to-JS event, rendered as a call to JS_BRIDGE.onMessageFromNative with an {action, args}
 * object.
 */
public class NativeToJsMessage {
    private String action;
    private String args;

    /**
     *
     * @param action name of the action delivered to the JS side
     * @param args argument string delivered with the action
     */
    public NativeToJsMessage(String action,String args){
        this.action = action;
        this.args = args;
    }

    /**
     * Appends this message to the given StringBuilder as an executable Javascript.
     */
    public void appendScript(StringBuilder sb){
        // A message with no action adds nothing, so it leaves no empty call in the batch.
        if (action == null)return;
        sb.append("JS_BRIDGE.onMessageFromNative(");
        sb.append("{"+"\"action\"").append(":").append(JSONObject.quote(action));
        // A null args is sent as the string "null", since String.valueOf turns null into that text
        // before quoting.
        sb.append(",").append("\"args\"").append(":").append(JSONObject.quote(String.valueOf(args))).append("}");
        sb.append(");");
    }

    public String getAction(){
        return this.action;
    }
}
