package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil loads: the app module's mapper and, through its
 * collectDependencies, those of every module it uses.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dortefen.house.commercial.DataBinderMapperImpl());
  }
}
