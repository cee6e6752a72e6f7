/*
 * Robolectric tests for the server-driven ad rules: provider ordering, parsing of the start-up
 * answer and of rule sets, URL building, and the defaults that depend on country and store.
 * Providers are anonymous AdProviders that only return a name.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrira.fsadsdk.advertising.Comparators.AdProviderComparator;
import com.talrira.fsadsdk.advertising.json.IResultContainer;
import com.talrira.fsadsdk.advertising.json.JsonResponseHandler;
import com.talrira.fsadsdk.advertising.json.RuleSet;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.ApiResolver;
import com.talrira.fsadsdk.advertising.utils.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static AdProvider provider(String name) {
		return new AdProvider() {
			@Override
			public String getName() {
				return name;
			}
		};
	}

	@Test
	public void comparatorKeepsOnlyTheListedProvidersInListOrder() {
		// inMobiWithMoPub shares the name mopub, so both mopub providers must stay in input order;
		// amazon is not listed and is dropped, talrira is listed but matches no provider, and the
		// blank entries are ignored.
		AdProvider admob = provider("admob"), mopub = provider("mopub"), inMobiWithMoPub = provider("mopub"), amazon = provider("amazon");
		List<AdProvider> sorted = new AdProviderComparator(" mopub , ,admob,talrira,").sort(List.of(admob, amazon, mopub, inMobiWithMoPub));
		assertEquals(List.of(mopub, inMobiWithMoPub, admob), sorted);
		// An empty priority string gives no names, so even a provider that exists is left out.
		assertEquals(new ArrayList<AdProvider>(), new AdProviderComparator("").sort(List.of(admob)));
	}

	@Test
	public void responseHandlerKeepsThePartsBeforeAMissingOne() {
		// This answer has application and promotions but no settings, and the expected nulls show
		// that parsing stops at the first missing part, so promotions is null even though it is
		// present.
		IResultContainer noSettings = new JsonResponseHandler(
				"{\"application\":{\"ad_providers\":[{\"identifier\":\"admob\"},{\"identifier\":\"mopub\"}]},\"promotions\":[]}").getResultContainer();
		assertEquals("admob,mopub,", noSettings.getApplicationInfo().getPriorityList());
		assertNull(noSettings.getSettings());
		assertNull(noSettings.getPromotions());

		IResultContainer noPromotions = new JsonResponseHandler(
				"{\"application\":{},\"settings\":[{\"name\":\"a\",\"value\":\"1\"}]}").getResultContainer();
		assertEquals("", noPromotions.getApplicationInfo().getPriorityList());
		assertEquals("1", noPromotions.getSettings().getSettingByName("A").getValue());
		assertNull(noPromotions.getPromotions());
	}

	@Test
	public void ruleSetFindsTheRulesInTheFirstElementThatHasThem() throws Exception {
		// The first element has no rulesets and the x element has no rules, so both are passed
		// over.
		RuleSet rules = new RuleSet(new JSONArray("[{\"other\":1},{\"rulesets\":[{\"x\":[]},{\"rules\":["
				+ "{\"name\":\"eu\",\"version\":\"3\",\"ad_providers\":[{\"identifier\":\"millennial\"},{\"identifier\":\"admob\"}]}]}]}]"));
		assertEquals(1, rules.getRules().size());
		assertEquals("eu", rules.getRules().get(0).getName());
		// The version is given as the string "3" but read as the number 3, and the rule's priority
		// list ends in a comma like ApplicationInfo's.
		assertEquals(3, rules.getRules().get(0).getVersion());
		assertEquals("millennial,admob,", rules.getRules().get(0).getPriorityList());
		assertTrue(new RuleSet(new JSONArray("[{\"rules\":[]}]")).getRules().isEmpty());
	}

	@Test
	public void apiHelperFillsEachPlaceholder() {
		// The arguments are base, package, locale, platform, request, version, start count,
		// current-version start count and extra query, and the URL must fill in each one, contain
		// cpu=, have no DEV_CAPABILITIES text left and end with the extra parameters.
		String campaigns = ApiHelper.getCampaignUrl("http://s/", "com.x", "DE", "amazon", 2, "7", 30, 4, "extra=1");
		assertTrue(campaigns, campaigns.startsWith(
				"http://s/api/campaigns?package_name=com.x&locale=DE&request=2&platform=amazon&version=7&startCount=30&currentversionstartcount=4&"));
		assertTrue(campaigns, campaigns.endsWith("&extra=1") && campaigns.contains("cpu=") && !campaigns.contains("DEV_CAPABILITIES"));
		// The base64 image URL differs from the plain image URL only by has_image=1.
		assertEquals("http://s/api/get_advert_image?guid=g1&advert_image=a.png&has_image=1", ApiHelper.getBase64AdvertImageUrl("http://s/", "g1", "a.png"));
		assertEquals("http://s/api/get_promotion_image?guid=g2&promotion_image=p.png", ApiHelper.getPromotionsImageUrl("http://s/", "g2", "p.png"));
		assertEquals("http://s/api/indrement_ad_requests?guid=g3", ApiHelper.getAdIncrementUrl("http://s/", "g3"));
		assertEquals("http://s/api/increment_promotion_clicks?guid=g4", ApiHelper.getPromoIncrementUrl("http://s/", "g4"));
	}

	@Test
	public void marketVariationDefaultsDependOnCountryAndStore() {
		// US and DE on Google Play differ only in where mobfox falls, GB follows the DE order, and
		// the Amazon streaming box and the Samsung store put their own network first.
		assertEquals("in_mobi,mobfox,admob,millennial,mopub,talrira", MarketVariation.getDefaultAdPriority("US", MarketVariation.MV_GOOGLE_PLAY));
		assertEquals("in_mobi,admob,millennial,mobfox,mopub,talrira", MarketVariation.getDefaultAdPriority("DE", MarketVariation.MV_GOOGLE_PLAY));
		assertEquals("amazon,in_mobi,mobfox,admob,millennial,mopub,talrira", MarketVariation.getDefaultAdPriority("US", MarketVariation.MV_AMAZON_STREAMING_BOX));
		assertEquals("samsung,in_mobi,admob,millennial,mobfox,mopub,talrira", MarketVariation.getDefaultAdPriority("GB", MarketVariation.MV_SAMSUNG_APPSTORE));
		assertEquals("amazonsb", MarketVariation.derivePlatformName(MarketVariation.MV_AMAZON_STREAMING_BOX));
		// An unknown variation such as 42 falls back to android.
		assertEquals("android", MarketVariation.derivePlatformName(42));
	}

	@Test
	public void resolverJoinsItsAddressTheFeatureAndTheBuiltParameters() {
		// setBaseAddress returns the resolver, which allows the chain, and the platform for the
		// Nokia store is nokia.
		ApiResolver resolver = new ApiResolver(MarketVariation.MV_NOKIA_STORE).setBaseAddress("http://s/");
		// UrlBuilder.add takes either a key and a value or a ready key=value pair, and the pairs
		// are joined with & in the order they were added.
		String url = resolver.resolveUrl(ApiResolver.GET_CAMPAIGN_URL, new UrlBuilder().add("platform", resolver.getPlatform()).add("request=1"));
		assertEquals("http://s/api/campaigns?platform=nokia&request=1", url);
		// buildUrl(true) puts a ? in front of the query.
		assertEquals("?a=b", new UrlBuilder().add("a", "b").buildUrl(true));
	}
}
