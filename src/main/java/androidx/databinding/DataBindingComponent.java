package androidx.databinding;

/** What the data-binding plugin would generate: no binding adapters are supplied through it here. */
public interface DataBindingComponent {
}
