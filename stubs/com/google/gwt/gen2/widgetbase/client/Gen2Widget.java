/*
 * Stand-in for the gwt-incubator 2.0.1 class of the same name. The incubator's own copy does not
 * compile against GWT 2.12 (its createHandlerManager() clashes with Widget.createHandlerManager()),
 * and every gen2 ScrollTable rests on it. Written from what the incubator's classes call of it:
 * the gen2 handler manager (created by createGen2HandlerManager()), addHandler, addDomHandler,
 * fireEvent and the native events passed on to gen2 DOM handlers. It comes before the incubator
 * jar on the class path.
 */
package com.google.gwt.gen2.widgetbase.client;

import com.google.gwt.gen2.event.dom.client.DomEvent;
import com.google.gwt.gen2.event.shared.AbstractEvent;
import com.google.gwt.gen2.event.shared.EventHandler;
import com.google.gwt.gen2.event.shared.HandlerManager;
import com.google.gwt.gen2.event.shared.HandlerRegistration;
import com.google.gwt.gen2.event.shared.HasHandlerManager;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;

public abstract class Gen2Widget extends Widget implements HasHandlerManager {

  private HandlerManager gen2Handlers;

  /** The gen2 handler manager, created on first use. */
  public HandlerManager getHandlerManager() {
    if (gen2Handlers == null) {
      gen2Handlers = createGen2HandlerManager();
    }
    return gen2Handlers;
  }

  /** Creates the gen2 handler manager (named apart from Widget.createHandlerManager()). */
  protected HandlerManager createGen2HandlerManager() {
    return new HandlerManager(this);
  }

  protected <H extends EventHandler> HandlerRegistration addHandler(
      AbstractEvent.Type<?, H> type, H handler) {
    return getHandlerManager().addHandler(type, handler);
  }

  /** Adds a gen2 DOM handler and sinks its native event. */
  protected <H extends EventHandler> HandlerRegistration addDomHandler(
      DomEvent.Type<?, H> type, H handler) {
    sinkEvents(type.getNativeEventType());
    return addHandler(type, handler);
  }

  protected void fireEvent(AbstractEvent event) {
    if (gen2Handlers != null) {
      gen2Handlers.fireEvent(event);
    }
  }

  @Override
  public void onBrowserEvent(Event event) {
    super.onBrowserEvent(event);
    if (gen2Handlers != null) {
      DomEvent.fireNativeEvent(event, gen2Handlers);
    }
  }
}
