/*
 * Declares the hook a dependency component implements to fill a PurchaseFragment's injected
 * members.
 */
package cn.obviza.bigpixelvip.ui.purchase;

public interface PurchaseFragment_GeneratedInjector {
  void injectPurchaseFragment(PurchaseFragment purchaseFragment);
}
