package android.databinding;

/**
 * The component DataBindingUtil hands to every binding. This app has no binding adapters, so it
 * declares no getters.
 */
public interface DataBindingComponent {
}
