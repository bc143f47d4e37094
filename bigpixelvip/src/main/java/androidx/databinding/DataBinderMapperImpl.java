package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name; written by the data binding compiler in a Gradle build. It
 * joins the app's mapper, which brings in the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new cn.obviza.bigpixelvip.DataBinderMapperImpl());
  }
}
