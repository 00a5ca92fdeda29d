/*
 * Casts the first argument to a FieldMapper and applies it to the second.
 */
package accessibility;

final class FunctionApplier implements Function2
{
    @Override
    public final Object apply(Object function, Object obj)
    {
        FieldMapper mapper = (FieldMapper)function;
        return mapper.apply(obj);
    }


}
