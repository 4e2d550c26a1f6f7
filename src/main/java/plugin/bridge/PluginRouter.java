/*
 * Thin front for PluginManager: exec passes its four arguments through unchanged and returns the
 * manager's result.
 */
package plugin.bridge;

public class PluginRouter {
    private PluginManager manager = null;

    public PluginRouter(PluginManager manager){
        this.manager = manager;
    }

    public PluginManager getManager(){
        return this.manager;
    }

    public String exec(String service,String action,String args,String callbackId) {
        return this.manager.exec(service,action,args,callbackId);
    }
}
