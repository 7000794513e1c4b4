package com.dornevik.wxd.market.api;

/**
 * The market service registered by MarketModule under "com.dornevik.wxd.market.api.MarketService";
 * callers fetch it as MarketService or as SupplierRepository.
 */
public interface MarketService extends SupplierRepository {
}
