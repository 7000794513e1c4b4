/*
 * Lets the user put another seller's product on sale in their own shop at prices they choose.
 * onCreate wires the views and requests the product by the "goods_alias" extra; bindProductData
 * turns the reply into a ShopProductData and a list of Sku, either one built from product-level
 * prices when there is no skus array or the parsed ones, and builds one SkuItemHolder per Sku.
 * skuList and skuItems are filled in the same order, and applyProfitRate and submitDistribution
 * pair them by index. On a successful submit the reply fills TabMainActivity.cachedGoods and goes
 * back to the caller in the RESULT_OK intent.
 */
package com.dornevik.wxd.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.common.ShopProductData;
import com.dornevik.wxd.common.SimpleProductWebActivity;
import com.dornevik.wxd.common.Sku;
import com.dornevik.wxd.goods.request.DistributionSubmitRequest;
import com.dornevik.wxd.goods.request.ProductDetailRequest;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.HttpJsonResponser;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DistributionGoodsDetailActivity extends BaseActivity2 {

	/**
	 * One holder per entry of skuList, at the same index; both lists are filled only through
	 * bindProductData and addSkuViews.
	 */
	private List<SkuItemHolder> skuItems;
	private ArrayList<Sku> skuList;

	private LinearLayout skuContainer;
	private View productAddOption;
	private Button multiSetProfitButton;
	private Button appendToShopButton;

	private View skuItemHeader;

	private ShopProductData product;

	private String goodsAlias;

	private View shopkeeperTalkView;
	private TextView shopkeeperTalkContent;

	private TextView goodsName;
	private ImageView goodsImage;
	private TextView distributionPersonNum;

	private RadioGroup profitHeader;
	RadioButton percentRadio;
	TextView profitUnitText;
	private final int initialStep = 1;
	private boolean goForBuyGoods = false;

	/**
	 * Set once a submit request has been started and cleared only by its error callback, so
	 * repeated taps on the add button send one request at a time.
	 */
	boolean submitted = false;
	private String shopkeeperDesc = "";// 申请理由

	/**
	 * Built only in onShareInfoLoaded and handed to setResult by finishWithResult.
	 */
	private Intent resultIntent = null;

	private boolean hasResult = false;
	private void initToolbar() {
		toolbar = getToolbar();
		toolbar.setTitle(R.string.shop_product_more_on_sale);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_goods_detail);
		initToolbar();
		skuList = new ArrayList<Sku>();
		skuItems = new ArrayList<SkuItemHolder>();
		skuItemHeader = findViewById(R.id.sku_item_header);
		skuItemHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openProductWeb();
			}
		});
		goodsImage = (ImageView) findViewById(R.id.goods_img);
		goodsName = (TextView) findViewById(R.id.goods_name);
		distributionPersonNum = (TextView) findViewById(R.id.distribution_person_num);
		skuContainer = (LinearLayout) findViewById(R.id.sku_container);
		productAddOption = findViewById(R.id.product_add_option);
		multiSetProfitButton = (Button) findViewById(R.id.btn_multi_set_profit);
		multiSetProfitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProfitDialog();
			}
		});
		appendToShopButton = (Button) findViewById(R.id.btn_append_to_shop);
		appendToShopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitDistribution();
			}
		});
		Intent intent = this.getIntent();
		goodsAlias = intent.getStringExtra("goods_alias");
		goForBuyGoods = intent.getBooleanExtra("go_for_buy_goods", false);
		shopkeeperTalkView = findViewById(R.id.shopkeeper_talk);
		shopkeeperTalkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openShopkeeperTalk();
			}
		});
		shopkeeperTalkContent = (TextView) findViewById(R.id.shopkeeper_talk_content);
		loadProductDetail();

	}

	/**
	 * Opens the product's fx detail URL in a web page titled with the product name; product is set
	 * in bindProductData, which is also where the header calling this is made visible.
	 */
	final void openProductWeb() {
		YouzanWeb.create(DistributionGoodsDetailActivity.this).addUrl(product.getFenXiaoDetailUrl())//
				.setTitle(product.getName())//
				.setTimeout(32).startActivity(SimpleProductWebActivity.class);

	}

	/**
	 * Request code 1 is the one onActivityResult checks; the current reason text is passed in so
	 * it can be edited rather than retyped.
	 */
	final void openShopkeeperTalk() {
		Intent intent = new Intent();
		intent.setClass(DistributionGoodsDetailActivity.this, ShopkeeperTalkActivity.class);
		intent.putExtra("desc", shopkeeperDesc);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == RESULT_OK) {
			// Both RESULT_OK and a non-null result intent are required; otherwise the stored
			// reason is kept unchanged.
			if (requestCode == 1 && resultIntent != null) {
				shopkeeperDesc = resultIntent.getStringExtra("desc");
				refreshShopkeeperTalk();
			}
		}
	}

	private void refreshShopkeeperTalk() {
		if (StringUtils.isEmpty(shopkeeperDesc)) {
			shopkeeperTalkContent.setText(R.string.un_write);
		} else {
			shopkeeperTalkContent.setText(shopkeeperDesc);
		}
	}

	/**
	 * Builds the batch-profit dialog: percent mode is preselected and switching the radio group
	 * only swaps the unit label, since applyProfitRate reads percentRadio itself when OK is
	 * tapped.
	 */
	final void showProfitDialog() {
		View entryView = LayoutInflater.from(this).inflate(R.layout.profit_edit_dialog_layout, null);
		profitUnitText = (TextView) entryView.findViewById(R.id.profit_unit);
		percentRadio = (RadioButton) entryView.findViewById(R.id.radio_btn_profit_percent);
		percentRadio.setChecked(true);
		profitHeader = (RadioGroup) entryView.findViewById(R.id.profit_header);
		profitHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_btn_profit_percent) {
					profitUnitText.setText(R.string.percent);
				} else {
					profitUnitText.setText(R.string.yuan);
				}
			}
		});
		final EditText edtInput = (EditText) entryView.findViewById(R.id.edtInput);
		DialogUtils.showViewDialog(DistributionGoodsDetailActivity.this, entryView, R.string.ok,
				R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String profitStr = edtInput.getText().toString();

						// An empty field falls back to the hint text, so OK with no input applies
						// whatever value the hint shows.
						if (StringUtils.isEmpty(profitStr)) {
							profitStr = edtInput.getHint().toString();
						}
						applyProfitRate(profitStr);
						dialog.dismiss();
					}

				});
		// The keyboard is requested 300 ms later on a timer, after the dialog has had time to
		// appear.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edtInput.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edtInput, 0);

			}
		}, 300);

	}

	/**
	 * Applies one profit rule to every SKU, clamps the resulting price into that SKU's retail
	 * range and recomputes profit from the clamped price. In percent mode profit is fxPrice × rate
	 * / 100, otherwise the rate is a fixed amount. Example: fxPrice 50 and 20% give profit 10 and
	 * price 60; with a max retail price of 55 the price becomes 55 and profit 5; with a min of 62
	 * it becomes 62 and profit 12.
	 */
	private void applyProfitRate(String profitStr) {
		float profitRate;
		try {
			profitRate = Float.valueOf(profitStr);
		} catch (NumberFormatException e) {
			// Input that does not parse as a number is ignored without any message and leaves all
			// prices unchanged.
			return;
		}
		boolean isPercent = percentRadio.isChecked();
		Sku sku;
		SkuItemHolder skuItem;
		int size = skuList.size();
		for (int i = 0; i < size; ++i) {
			sku = skuList.get(i);
			skuItem = skuItems.get(i);
			float fxPrice = sku.getFxPrice();
			float maxRetailPrice = sku.getMaxRetailPrice();
			float minRetailPrice = sku.getMinRetailPrice();
			float profit = isPercent ? (fxPrice * profitRate / 100) : profitRate;
			float suggestPrice = fxPrice + profit;
			if (suggestPrice > maxRetailPrice) {
				suggestPrice = maxRetailPrice;
				profit = maxRetailPrice - fxPrice;
			} else if (suggestPrice < minRetailPrice) {
				suggestPrice = minRetailPrice;
				profit = minRetailPrice - fxPrice;
			}
			sku.setSkuProfit(profit);
			sku.setSellingPrice(suggestPrice);
			// Concatenation yields Float's text form, so a price of 60 is shown as "60.0".
			skuItem.setPriceText(suggestPrice + "");
			skuItem.setProfit(profit);
		}

	}

	/**
	 * Holders are appended in skuList order, which keeps the index pairing with skuList.
	 */
	private void addSkuViews() {
		for (int i = 0, size = skuList.size(); i < size; ++i) {
			SkuItemHolder item = new SkuItemHolder(this, skuList.get(i));
			skuItems.add(item);
			skuContainer.addView(item.getView());
		}
	}

	private void loadProductDetail() {
		showLoading();
		ProductDetailRequest request = new ProductDetailRequest(this);
		request.setCallback(new HttpJsonResponser() {
			@Override
			public void preOnSuc(JsonObject json) {
				dismissLoading();
				bindProductData(json);
			}

			@Override
			public void preOnErr(int errorCode, String errorMessage) {
				// On failure only a toast is shown; the SKU container stays empty and nothing
				// retries the request.
				dismissLoading();
				showToast(errorMessage);
			}
		});

		Map<String, String> params = new HashMap<String, String>();
		params.put("alias", goodsAlias);
		params.put("fields", "");
		request.execute(params);
	}

	private void bindProductData(JsonObject json) {
		skuItemHeader.setVisibility(View.VISIBLE);
		// Product data is read from response.items; the skus array is read from the same object
		// below.
		JsonObject response = json.get("response").getAsJsonObject().get("items")
				.getAsJsonObject();
		Gson gson = new Gson();

		product = gson.fromJson(response.toString(), ShopProductData.class);

		goodsName.setText(product.getName());

		String fxCount = String.format(getResources().getString(R.string.distribution_person_num),
				product.getFxCount());
		distributionPersonNum.setText(fxCount);

		String imageUrl = product.getImageUrl();

		ImageLoader2.getInstance().with(DistributionGoodsDetailActivity.this).load(imageUrl + "!200x200.jpg")
				.placeholder(R.drawable.un_product).into(goodsImage).start();

		JsonArray skuJsonArray = null;
		JsonElement skuJsonElement = response.get("skus");

		// True when "skus" is absent or an empty array; the assignment inside the expression fills
		// skuJsonArray only when the element exists, and the else branch relies on that.
		boolean dontHaveSkus = (skuJsonElement == null || (skuJsonArray = skuJsonElement.getAsJsonArray()).size() == 0);
		if (dontHaveSkus) {
			product.setHasNoSkus();
		}
		if (dontHaveSkus) {
			multiSetProfitButton.setVisibility(View.GONE);
			productAddOption.setVisibility(View.VISIBLE);

			// With no SKUs, one property-less Sku is built from the product's string prices; it
			// starts at the suggested retail price with profit as the gap to fxPrice, e.g. "40"
			// and "55" give profit 15.
			float fxPrice = Float.valueOf(product.getFxPrice());
			float price = Float.valueOf(product.getSuggestRetailPrice());
			float skuProfit = price - fxPrice;
			float minRetailPrice = Float.valueOf(product.getMinRetailPrice());
			float maxRetailPrice = Float.valueOf(product.getMaxRetailPrice());
			Sku sku = new Sku();
			sku.setNoProperties();
			sku.setStockNum(product.getStockNum() + "");
			sku.setKdtGoodsId(product.getKdtGoodsId());
			sku.setFxPrice(fxPrice);
			sku.setKdtId(product.getKdtId());
			sku.setMaxRetailPrice(maxRetailPrice);
			sku.setMinRetailPrice(minRetailPrice);
			sku.setSoldNum(product.getFxCount() + "");
			sku.setPrice(price);
			sku.setSellingPrice(price);
			sku.setSkuProfit(skuProfit);

			skuList.add(sku);
			product.setSkuList(skuList);
			addSkuViews();
		} else {
			Type t = new TypeToken<ArrayList<Sku>>() {
			}.getType();
			ArrayList<Sku> skus = gson.fromJson(skuJsonArray.toString(), t);

			int skuListSize = skus.size();
			// With a single SKU the batch-profit button is hidden, as in the no-SKU case.
			if (skuListSize == 1) {
				multiSetProfitButton.setVisibility(View.GONE);
			}
			Sku sku = null;
			float sugPrice = 0f;
			float skuProfit = 0f;
			for (int i = 0; i < skuListSize; ++i) {
				sku = skus.get(i);
				sugPrice = sku.getSuggestRetailPrice();
				// Each SKU starts priced at its suggested retail price, with profit worked out the
				// same way as in the no-SKU case.
				skuProfit = sugPrice - sku.getFxPrice();
				sku.setSellingPrice(sugPrice);
				sku.setSkuProfit(skuProfit);
			}

			// skuList receives the same Sku objects that product holds, so changes made through
			// the holders are seen by both.
			skuList.addAll(skus);
			product.setSkuList(skus);

			addSkuViews();
			productAddOption.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Sends the chosen prices; each holder's syncInput is called before its Sku's selling price is
	 * read.
	 */
	final void submitDistribution() {
		if (!submitted) {
			showLoading();
			DistributionSubmitRequest request = new DistributionSubmitRequest(this);
			request.setCallback(new HttpJsonResponser() {

				@Override
				public void preOnSuc(JsonObject arg0) {
					dismissLoading();
					onShareInfoLoaded(arg0);

				}

				@Override
				public void preOnErr(int arg0, String arg1) {
					dismissLoading();
					submitted = false;
					showToast(arg1);
				}
			});
			Map<String, String> params = new HashMap<String, String>();
			params.put("origin_kdt_id", product.getKdtId());
			params.put("kdt_goods_id", product.getKdtGoodsId());
			params.put("desc", shopkeeperDesc);
			// Without SKUs only price is set and the three SKU lists are sent as empty strings.
			if (!product.hasSkus()) {
				Sku sku = skuList.get(0);
				SkuItemHolder skuItem = skuItems.get(0);
				skuItem.syncInput();
				params.put("price", sku.getSellingPrice() + "");
				params.put("sku_prices", "");
				params.put("sku_sell_status", "");
				params.put("sku_ids", "");
			} else {
				// With SKUs the lists are comma-joined in holder order and price is the lowest
				// selling price, e.g. 12.5 and 9 give sku_prices "12.50,9.00", sku_sell_status
				// "1,1" and price "9.0".
				SkuItemHolder skuItem = skuItems.get(0);
				skuItem.syncInput();
				// Seeded from the first holder so Math.min in the loop starts from a real price.
				float minSkuPrice = skuItem.getSku().getSellingPrice();
				int size = skuItems.size();
				AppLogger.log("", "size = " + size);
				String skuPrices = "";
				String skuStatus = "";
				String skuIds = "";

				for (int i = 0; i < size;) {
					skuItem = skuItems.get(i);
					skuItem.syncInput();
					Sku sku = skuItem.getSku();
					float currentSkuPrice = sku.getSellingPrice();

					minSkuPrice = Math.min(minSkuPrice, currentSkuPrice);

					AppLogger.log("", "" + String.format("%1$.2f", currentSkuPrice));
					// Locale.US keeps '.' as the decimal separator whatever the device locale.
					skuPrices += String.format(Locale.US, "%1$.2f", currentSkuPrice);
					skuStatus += "1";
					skuIds += sku.getKdtGoodsSkuId();

					// The index is advanced before the check, so a comma follows every entry but
					// the last.
					++i;
					if (i < size) {
						skuPrices += ",";
						skuStatus += ",";
						skuIds += ",";
					}
				}
				params.put("price", "" + minSkuPrice);
				params.put("sku_prices", "" + skuPrices);
				params.put("sku_sell_status", skuStatus);
				params.put("sku_ids", skuIds);
			}
			params.put("display", "1");
			params.put("address_id", "0");
			request.execute(params);
			// Set after the request is started; preOnErr clears it so the user can try again.
			submitted = true;
		}
	}

	/**
	 * Reads alias, num_iid and share_url from the reply, replaces TabMainActivity.cachedGoods with
	 * a new GoodsCache marked as coming from distribution, and returns the same values plus name
	 * and image to the caller with is_need_to_share set.
	 */
	private void onShareInfoLoaded(JsonObject results) {
		JsonObject response = results.get("response").getAsJsonObject();
		String sellerAlias = response.get("alias").getAsString();
		String newNumIid = response.get("num_iid").getAsString();
		String shareUrl = response.get("share_url").getAsString();
		TabMainActivity.cachedGoods = null;
		TabMainActivity.cachedGoods = new GoodsCache();
		TabMainActivity.cachedGoods.kdtGoodsId = product.getKdtGoodsId();
		TabMainActivity.cachedGoods.numIid = newNumIid;
		TabMainActivity.cachedGoods.shareUrl = shareUrl;
		TabMainActivity.cachedGoods.sellerAlias = sellerAlias;
		TabMainActivity.cachedGoods.fromDistribution = true;
		TabMainActivity.cachedGoods.image = product.getImage();
		resultIntent = new Intent();
		resultIntent.putExtra("goods_alias", goodsAlias);
		resultIntent.putExtra("seller_alias", sellerAlias);
		resultIntent.putExtra("num_iid", newNumIid);
		resultIntent.putExtra("share_url", shareUrl);
		resultIntent.putExtra("image_url", product.getImage());

		resultIntent.putExtra("goods_name", product.getName());

		resultIntent.putExtra("is_need_to_share", true);

		finishWithResult();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Called only from onShareInfoLoaded, so RESULT_OK always carries the share data.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK, resultIntent);
		finish();
	}

}
