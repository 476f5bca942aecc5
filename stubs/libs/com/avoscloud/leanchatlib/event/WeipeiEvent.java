// Stand-in for the chat library's base class of the app's EventBus events.
package com.avoscloud.leanchatlib.event;

public class WeipeiEvent {
}
