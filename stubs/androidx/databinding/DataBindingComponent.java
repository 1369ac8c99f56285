// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding, runtime library not
// served): the holder of binding-adapter instances handed to generated bindings. This app defines none.
package androidx.databinding;

public interface DataBindingComponent {
}
