/*
 * Four callbacks for a LOV: opening, opened, a selection and exit; an implementer may leave any of
 * them empty.
 */
package com.rennero.raymedi.common.gwt.client;

/**
 * Listens to the opening, selection and exit of a {@link LOV}.
 */
public interface LOVListener {

    public void onOpening(LOV l);

    public void onOpened(LOV l);

    public void onSelected(LOV l);

    public void onExited(LOV l);
}
