/*
 * Title, icon and SKU are fixed by the constructor. Type, quantity and price start at zero and are
 * assigned afterwards, field by field.
 */
package products;

/**
 * The values of one product, set before a BillingProduct is built from them.
 */
public final class ProductFactory
{
    public final int titleRes;

    public final int iconRes;

    public final String sku;

    public int type;

    public int quantity;

    public int price;

    public ProductFactory(int titleRes, int iconRes, String sku)
    {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.sku = sku;
    }
}
