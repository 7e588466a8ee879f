// Stand-in for the Hyphenate IM SDK class EMMucSharedFile (outside code not available here): a file
// shared in a group. The in-process IM has no group file sharing and never creates one; the type
// exists only for EMGroupChangeListener.onSharedFileAdded.
package com.hyphenate.chat;

/**
 * A group shared file (never produced by the stand-in).
 */
public class EMMucSharedFile {
    EMMucSharedFile() {
    }
}
