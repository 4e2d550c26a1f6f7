/*
 * Maps a service name to the plugin class the manager loads for it; isOnLoad decides between
 * loading at registration and loading on first use.
 */
package plugin.bridge;

public class PluginEntry {
    private String service;
    private String className;
    private boolean onLoad;

    public PluginEntry(String service,String className){
        this.service = service;
        this.className = className;
    }

    public boolean isOnLoad(){
        return this.onLoad;
    }

    public String getClassName(){
        return this.className;
    }

    public String getService(){
        return this.service;
    }

}
