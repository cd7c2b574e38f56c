package com.rennero.raymedi.common.gwt.client;

/**
 * Text box with a connected LOV object.
 */
public class LOVBox extends ConstrainedTextBox {

    public LOV lov;

    /**@see #setLov(LOV) */
    public LOV getLov() {
        return lov;
    }

    /** Sets the LOV. Stops the previous LOV listening to this box and
     * makes this box the target of the new LOV.*/
    public void setLov(LOV lov) {
        // Detaches the old LOV first so it stops using this box as its target.
        if(this.lov != null) this.lov.removeListeningToTarget();
        this.lov = lov;
        // The new LOV must not be null, because setTarget is called on it.
        lov.setTarget(this);
    }

    public LOVBox() {
    }

    /** Creates a LOVBox with a predefined LOV */
    public LOVBox(LOV l) {
        super();
        // Unlike setLov, there is no previous LOV to detach here.
        this.lov = l;
        lov.setTarget(this);
    }
}
