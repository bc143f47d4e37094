package androidx.databinding;

/**
 * Written by the data binding compiler in a Gradle build. The app's binding adapters are all static, so the
 * component declares no getters.
 */
public interface DataBindingComponent {
}
