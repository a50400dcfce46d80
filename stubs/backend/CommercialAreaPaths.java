// Working replacement for the app's backend (not served): the publish sheet's choices, the broker map's points and contact times, and the safe-call numbers and SMS codes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommercialAreaPaths implements BackendHandler {
    public static final String PUBLISH_CHOICES = "/app/publish/choices";
    public static final String MAP_AGGREGATE = "/app/map/aggregate";
    public static final String MAP_BROKERS = "/app/map/brokers";
    public static final String MAP_CONTACT = "/app/near/contact";
    public static final String SECRET_CODE = "/app/secret/code";
    public static final String SECRET_CALL = "/app/secret/call";

    private static final Map<BackendStore, State> STATES = new WeakHashMap<>();

    /** This area's stored state beside the given store. */
    public static synchronized State state(BackendStore store) {
        return STATES.computeIfAbsent(store, s -> new State());
    }

    /** A broker on the map; district and business area are what the aggregates group by. */
    public static class Broker {
        public String id;
        public String name;
        public String phone;
        public double latitude;
        public double longitude;
        public long districtId;
        public String districtName;
        public long businessId;
        public String businessName;
        public String companyName;
        public String avatarUrl;
        public String jumpAction;
        /** When the signed-in broker last called this one, in ms; 0 for never. */
        public volatile long contactTime;
    }

    public static class State {
        private final Map<String, JSONArray> choicesByPage = new ConcurrentHashMap<>();
        private final List<Broker> brokers = new CopyOnWriteArrayList<>();
        private final Map<String, String[]> codes = new ConcurrentHashMap<>();
        private final Map<String, String> secretNumbers = new ConcurrentHashMap<>();
        private final List<String> sentSms = new CopyOnWriteArrayList<>();
        private final SecureRandom random = new SecureRandom();

        /** A choice of the publish page named page. */
        public void addChoice(String page, String title, String desc, String pageType, String jumpAction) {
            JSONObject choice = new JSONObject(true);
            choice.put("title", title);
            choice.put("desc", desc);
            choice.put("pageType", pageType);
            choice.put("jumpAction", jumpAction);
            choicesByPage.computeIfAbsent(page, p -> new JSONArray()).add(choice);
        }

        public Broker addBroker(String id, String name, double latitude, double longitude,
                                long districtId, String districtName, long businessId, String businessName) {
            Broker broker = new Broker();
            broker.id = id;
            broker.name = name;
            broker.latitude = latitude;
            broker.longitude = longitude;
            broker.districtId = districtId;
            broker.districtName = districtName;
            broker.businessId = businessId;
            broker.businessName = businessName;
            brokers.add(broker);
            return broker;
        }

        public Broker broker(String id) {
            for (Broker broker : brokers) {
                if (broker.id.equals(id)) {
                    return broker;
                }
            }
            return null;
        }

        /** The SMS texts sent, oldest first ("phone:code"). */
        public List<String> sentSms() {
            return new ArrayList<>(sentSms);
        }

        String sendCode(String phone) {
            String code = String.format("%06d", random.nextInt(1000000));
            String id = UUID.randomUUID().toString();
            codes.put(id, new String[]{phone, code});
            sentSms.add(phone + ":" + code);
            return id;
        }

        boolean checkCode(String codeId, String phone, String code) {
            String[] sent = codeId == null ? null : codes.get(codeId);
            if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)) {
                return false;
            }
            codes.remove(codeId);
            return true;
        }

        /** One virtual number per caller and broker, kept for later calls. */
        String secretNumber(String brokerId, String phone) {
            return secretNumbers.computeIfAbsent(brokerId + "/" + phone,
                    k -> String.format("170%08d", secretNumbers.size() + 1));
        }
    }

    @Override
    public String[] paths() {
        return new String[]{PUBLISH_CHOICES, MAP_AGGREGATE, MAP_BROKERS, MAP_CONTACT, SECRET_CODE, SECRET_CALL};
    }

    @Override
    public Reply handle(Request request, BackendStore store) {
        State state = state(store);
        switch (request.path) {
            case PUBLISH_CHOICES:
                JSONArray choices = state.choicesByPage.get(String.valueOf(request.param("page")));
                return choices == null ? Reply.fail(404, "没有可发布的类型") : Reply.ok(choices);
            case MAP_AGGREGATE:
                return aggregates(request, state);
            case MAP_BROKERS:
                return brokers(request, state);
            case MAP_CONTACT:
                Broker called = state.broker(request.param("mobileBrokerId"));
                if (called == null) {
                    return Reply.fail(404, "经纪人不存在");
                }
                called.contactTime = System.currentTimeMillis();
                return Reply.ok(called.contactTime);
            case SECRET_CODE:
                String phone = request.param("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return Reply.fail(1, "手机号格式不正确");
                }
                JSONObject sent = new JSONObject();
                sent.put("responseId", state.sendCode(phone));
                return Reply.ok(sent);
            default:
                return secretCall(request, store, state);
        }
    }

    /** The visible area's brokers grouped by district below zoom 14, by business area from 14. */
    private static Reply aggregates(Request request, State state) {
        double minLat = Math.min(number(request, "latLB"), number(request, "latRB"));
        double maxLat = Math.max(number(request, "latLT"), number(request, "latRT"));
        double minLng = Math.min(number(request, "lngLT"), number(request, "lngLB"));
        double maxLng = Math.max(number(request, "lngRT"), number(request, "lngRB"));
        boolean byDistrict = number(request, "zoomLevel") < 14;
        Map<Long, List<Broker>> groups = new LinkedHashMap<>();
        for (Broker broker : state.brokers) {
            if (broker.latitude >= minLat && broker.latitude <= maxLat
                    && broker.longitude >= minLng && broker.longitude <= maxLng) {
                groups.computeIfAbsent(byDistrict ? broker.districtId : broker.businessId, k -> new ArrayList<>()).add(broker);
            }
        }
        JSONArray points = new JSONArray();
        for (List<Broker> group : groups.values()) {
            double lat = 0, lng = 0;
            for (Broker broker : group) {
                lat += broker.latitude;
                lng += broker.longitude;
            }
            Broker first = group.get(0);
            JSONObject point = new JSONObject(true);
            point.put("location", location(lat / group.size(), lng / group.size()));
            point.put("num", group.size());
            point.put("title", byDistrict ? first.districtName : first.businessName);
            point.put("businessId", first.businessId);
            point.put("districtId", first.districtId);
            points.add(point);
        }
        JSONObject result = new JSONObject();
        result.put("data", points);
        return Reply.ok(result);
    }

    /** The brokers within length metres of the centre, only those of businessId when it is sent. */
    private static Reply brokers(Request request, State state) {
        double lat = number(request, "centerLatitude");
        double lng = number(request, "centerLongitude");
        double length = number(request, "length");
        String businessId = request.param("businessId");
        JSONArray list = new JSONArray();
        for (Broker broker : state.brokers) {
            if (distance(lat, lng, broker.latitude, broker.longitude) > length
                    || (businessId != null && !businessId.equals(String.valueOf(broker.businessId)))) {
                continue;
            }
            JSONObject json = new JSONObject(true);
            json.put("id", broker.id);
            json.put("name", broker.name);
            json.put("avatarUrl", broker.avatarUrl);
            json.put("companyName", broker.companyName);
            json.put("brokerBlock", broker.businessName);
            json.put("location", location(broker.latitude, broker.longitude));
            json.put("time", broker.contactTime > 0 ? String.valueOf(broker.contactTime) : null);
            json.put("jumpAction", broker.jumpAction);
            JSONObject secretTel = new JSONObject(true);
            secretTel.put("getPhoneCodeRequestUrl", "https://commercial.example" + SECRET_CODE);
            secretTel.put("secretCallUrl", "https://commercial.example" + SECRET_CALL + "?brokerId=" + broker.id);
            JSONObject telInfo = new JSONObject(true);
            telInfo.put("type", "secretsafe_call");
            telInfo.put("phoneNum", null);
            telInfo.put("secret_tel", secretTel);
            json.put("telInfo", telInfo);
            list.add(json);
        }
        JSONObject info = new JSONObject(true);
        info.put("infoList", list);
        info.put("totalNum", list.size());
        JSONObject result = new JSONObject();
        result.put("getListInfo", info);
        return Reply.ok(result);
    }

    /**
     * A virtual number that reaches the broker: for the signed-in broker's own phone, or for a
     * phone whose SMS code is sent back with its codeId.
     */
    private static Reply secretCall(Request request, BackendStore store, State state) {
        Broker broker = state.broker(request.param("brokerId"));
        String phone = request.param("phone");
        if (broker == null || phone == null) {
            return Reply.fail(404, "经纪人不存在");
        }
        if (request.param("verCode") != null) {
            if (!state.checkCode(request.param("codeId"), phone, request.param("verCode"))) {
                return Reply.fail(1, "验证码错误");
            }
        } else {
            BackendStore.Account account = store.accountByTicket(request.header("ticket"));
            if (account == null || !phone.equals(account.phone)) {
                return Reply.fail(401, "请先验证手机号");
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("secphone", state.secretNumber(broker.id, phone));
        result.put("real", false);
        result.put("isbind", 1);
        result.put("result", true);
        return Reply.ok(result);
    }

    private static JSONObject location(double latitude, double longitude) {
        JSONObject location = new JSONObject(true);
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        return location;
    }

    private static double number(Request request, String name) {
        try {
            return Double.parseDouble(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
