/*
 * Holds a context and the product catalogue; instance is a static slot assigned outside this
 * class.
 */
package billing;

import android.content.Context;

import java.util.List;

import products.BillingProduct;

public final class BillingManager
{
    public static BillingManager instance;

    public final Context context;

    /**
     * A copy of the list given to the constructor.
     */
    public final List<BillingProduct> products;

    public BillingManager(Context context, BillingProduct[] products)
    {
        this.context = context;
        // List.of throws NullPointerException on a null array or a null element, and the list it
        // returns cannot be modified.
        this.products = List.of(products);
    }
}
