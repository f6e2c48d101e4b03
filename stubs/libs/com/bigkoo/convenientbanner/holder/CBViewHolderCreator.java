// Stand-in for the ConvenientBanner library 2.0.x (com.bigkoo.convenientbanner, not served): makes one page holder.
package com.bigkoo.convenientbanner.holder;

/** Called once per page the banner builds; the result must be a {@link Holder}. */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
