// Stand-in for android.arch.lifecycle ViewModel 1.1.1 (not served): the base class support 28's loaders keep in a ViewModelStore.
package android.arch.lifecycle;

public abstract class ViewModel {
    /** Called once when the store that holds this model is cleared. */
    protected void onCleared() {
    }
}
