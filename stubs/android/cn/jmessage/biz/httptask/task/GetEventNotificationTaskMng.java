// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: holder of the EventEntity event type (a server-side notice; fired through ImServer.post).
package cn.jmessage.biz.httptask.task;

public class GetEventNotificationTaskMng {
    public static class EventEntity {
        private final String text;

        public EventEntity(String text) { this.text = text; }

        @Override
        public String toString() { return text; }
    }
}
