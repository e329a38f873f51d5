/*
 * Repayment type choices under product_repay_type. The entries reuse the province entry class
 * unchanged, so they can be listed the same way.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class ModeOfRepayment implements Serializable {

	private List<ProductRepayTypeEntity> product_repay_type;

	public List<ProductRepayTypeEntity> getProduct_repay_type() {
		return product_repay_type;
	}

	public static class ProductRepayTypeEntity extends ProvinceBean.Province86Entity {
	}
}
