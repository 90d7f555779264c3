/*
 * Snapshot of one catalogue entry, taken from a ProductFactory. The factory's type, quantity and
 * price must be assigned before construction; any that were not set are taken as zero.
 */
package products;

/**
 * A product of the catalogue. It copies the factory's values, so later edits to the factory do not
 * reach it.
 */
public final class BillingProduct
{
    public final int titleRes;

    public final int iconRes;

    public final String sku;

    public final int type;

    public final int quantity;

    public final int price;

    public BillingProduct(ProductFactory factory)
    {
        titleRes = factory.titleRes;
        iconRes = factory.iconRes;
        sku = factory.sku;
        type = factory.type;
        quantity = factory.quantity;
        price = factory.price;
    }
}
