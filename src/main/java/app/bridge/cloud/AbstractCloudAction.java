/*
 * Declares an abstract class with no members, so subclasses inherit nothing from it.
 */
package app.bridge.cloud;

public abstract class AbstractCloudAction{
}
