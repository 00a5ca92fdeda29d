package accessibility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Turns the collection kinds an engine may answer with into a list. */
public final class ListConversion
{
    private ListConversion()
    {
    }

    /** A list of a collection's, array's or iterator's elements; null gives an empty list. */
    public static List<Object> toList(Object values)
    {
        List<Object> list = new ArrayList<Object>();
        // A null value, a Map or a primitive array gives an empty list. An iterator is drained by
        // this call.
        if (values instanceof Collection) list.addAll((Collection<?>)values);
        else if (values instanceof Object[]) list.addAll(Arrays.asList((Object[])values));
        else if (values instanceof Iterator) ((Iterator<?>)values).forEachRemaining(list::add);
        return list;
    }
}
