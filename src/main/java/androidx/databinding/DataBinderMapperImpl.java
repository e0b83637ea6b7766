package androidx.databinding;

/** The app's mapper under the name the data-binding runtime looks for (DataBindingUtil). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new jp.co.cyvatro.auth.DataBinderMapperImpl());
    }
}
