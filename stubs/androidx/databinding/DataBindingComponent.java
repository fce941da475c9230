// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served):
// the members that the generated DataBinderMapperImpl uses.
package androidx.databinding;

public interface DataBindingComponent {
}
