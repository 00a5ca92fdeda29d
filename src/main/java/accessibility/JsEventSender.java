/*
 * Wraps a JavaScript function call in an event and broadcasts it through the bean's event
 * broadcaster, which is fetched again on each send.
 */
package accessibility;

import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.applet.JSFunctionCall;

public final class JsEventSender {
  private final ELJBean bean;

  public final void sendEvent(JSFunctionCall functionCall) {
    bean.getEventBroadcaster().broadcastEvent(EventFactory.create(338, functionCall));
  }

  public JsEventSender(ELJBean bean) {
    this.bean = bean;
  }
}
