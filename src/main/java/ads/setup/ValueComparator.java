package ads.setup;

import advertising.Advertising;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ValueComparator<T> implements Comparator {
    // Orders by config id, highest first.
    @Override
    public final int compare(Object a, Object b) {
        // Arguments are swapped so the higher config id sorts first; compareValues also orders
        // nulls before non-null values.
        return ComparisonsKt.compareValues(((Advertising) b).config.id, ((Advertising) a).config.id);
    }
}
