// Stand-in for the owner object of StorageTask's kind 10 (an unidentified library): only its type is used.
package app.platform;

public interface SlotOwner {
}
