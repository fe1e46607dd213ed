/*
 * Empty class with no fields, constructors or methods of its own.
 */
package peer;

public class DeviceEvent {
}
