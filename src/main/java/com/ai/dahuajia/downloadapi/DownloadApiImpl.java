/*
 * Empty class whose only role is implementing the Marker interface.
 */
package com.ai.dahuajia.downloadapi;

import app.base.Marker;

public class DownloadApiImpl implements Marker {
}
