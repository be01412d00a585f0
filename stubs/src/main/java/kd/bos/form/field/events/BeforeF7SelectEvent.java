// Stands in for the form platform: a basedata field's selector about to open.
package kd.bos.form.field.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;

public class BeforeF7SelectEvent extends SetFilterEvent {
    private final IDataEntityProperty property;
    private final Object originalValue;
    private final ListShowParameter formShowParameter;
    private boolean cancel;

    public BeforeF7SelectEvent(IDataEntityProperty property, Object originalValue, ListShowParameter formShowParameter) {
        this.property = property;
        this.originalValue = originalValue;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public Object getOriginalValue() {
        return originalValue;
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
