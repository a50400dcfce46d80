// Plain stand-in for the video SDK's camera frame (com.zenvelor.core.recorder, not served).
package com.zenvelor.core.recorder;

public class BaseFrame {
}
