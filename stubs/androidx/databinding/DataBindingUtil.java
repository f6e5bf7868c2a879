// Stand-in for the data-binding runtime's DataBindingUtil: no default component is set.
package androidx.databinding;

public class DataBindingUtil {
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }
}
