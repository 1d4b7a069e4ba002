// Stand-in for android.arch.lifecycle ViewModelStoreOwner 1.1.1 (not served): implemented by support 28's FragmentActivity and Fragment.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
