/*
 * Contract for running a named action with JSON parameters and a callback, returning a string.
 */
package app.bridge.api;

import org.json.JSONObject;

import plugin.bridge.BridgeCallback;

public interface ActionHandler {

	String execute(String name, JSONObject params, BridgeCallback rcb);

}
