// Stand-in for Google datatransport's Uploader
// (com.google.android.datatransport.runtime.scheduling.jobscheduling); only its type is used here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public interface Uploader {
}
