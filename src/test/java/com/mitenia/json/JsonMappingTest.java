package com.mitenia.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.net.annotation.JsonField;
import app.net.json.JsonUtil;
import app.net.json.TypeToken2;
import com.hy.trading.base.network.bean.ResponseBean;
import com.mitenia.annotation.JsonKey;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMappingTest {
    private static final String JSON =
            "{\"code\":200,\"msg\":\"ok\",\"data\":[{\"role_name\":\"mage\",\"level\":3,\"items\":[{\"id\":\"a\",\"price\":1.5}]}]}";

    public static class Envelope<T> {
        public int code;
        public T data;
    }

    public static class Role {
        @JsonKey("role_name")
        public String name;
        public long level;
        public List<Item> items;
    }

    public static class Item {
        public String id;
        public float price;
    }

    public static class Role2 {
        @JsonField("role_name")
        public String name;
        public int level;
        public Item[] items;
    }

    public static class Price {
        public static final Price NONE = new Price();
        public Double amount;
        public List<Long> ids;
        public List<Map<String, Object>> tags;
    }

    @Test
    public void wholeNumbersFillWideFieldsAndStaticsStayOut() throws Exception {
        String json = "{\"amount\":2,\"ids\":[1],\"tags\":[{\"k\":\"v\"}]}";
        for (Price price : new Price[] {JsonConverter.jsonToObject(json, new TypeReference<Price>() {}),
                JsonUtil.deserializer.fromJson(json, new TypeToken2<Price>() {})}) {
            assertEquals(2.0, price.amount, 0);
            assertEquals(Long.valueOf(1), price.ids.get(0));
            assertEquals("v", price.tags.get(0).get("k"));
            assertEquals(false, new JSONObject(JsonConverter.objectToJson(price)).has("NONE"));
            assertEquals(false, new JSONObject(JsonUtil.toJson(price)).has("NONE"));
        }
    }

    @Test
    public void miteniaMapsKeysGenericsAndNestedBeansBothWays() throws Exception {
        Envelope<List<Role>> envelope = JsonConverter.jsonToObject(JSON, new TypeReference<Envelope<List<Role>>>() {});
        assertEquals(200, envelope.code);
        Role role = envelope.data.get(0);
        assertEquals("mage", role.name);
        assertEquals(3L, role.level);
        assertEquals(1.5f, role.items.get(0).price, 0f);

        JSONObject back = new JSONObject(JsonConverter.objectToJson(role));
        assertEquals("mage", back.getString("name"));
        assertEquals("a", back.getJSONArray("items").getJSONObject(0).getString("id"));
        assertNull(JsonConverter.jsonToObject("not json", new TypeReference<Role>() {}));
    }

    @Test
    public void appNetMapsAnnotatedFieldsIntoResponseBeanAndBack() throws Exception {
        ResponseBean<List<Role2>> bean = JsonUtil.deserializer.fromJson(JSON, new TypeToken2<ResponseBean<List<Role2>>>() {});
        assertEquals(200, bean.getCode());
        assertEquals("ok", bean.getMsg());
        Role2 role = bean.getData().get(0);
        assertEquals("mage", role.name);
        assertEquals(3, role.level);
        assertEquals("a", role.items[0].id);

        JSONObject back = new JSONObject(JsonUtil.toJson(bean));
        assertEquals("mage", back.getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals("", JsonUtil.toJson(null));
    }
}
