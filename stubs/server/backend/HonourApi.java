// Part of the backend stand-in (see Backend): the lawyer's honours, six lists kept in
// lawyers[i].honours (growth and consultant experience, social duties, awards, media reports,
// academic achievements): each list, one entry, adding or changing one, deleting one, and whether
// each list is filled in.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static backend.ProfileApi.MORE;

final class HonourApi {
    /** Each list: its type in LawyerMoreMessageDelete, its key in honours, endpoint name, status key, the fields saved. */
    private enum Section {
        GROWTH(1, "growthExperience", "LawyerGrowthExperience", "growthExperienceStatus",
                "beginTime", "endTime", "organization", "duty", "friends", "achievement"),
        CONSULTANT(2, "consultantExperience", "LawyerConsultantExperience", "consultantExperienceStatus",
                "adviserCompany", "companyType", "companySize", "duty", "beginTime", "endTime"),
        SOCIETY(3, "societyDuty", "LawyerSocietyDuty", "socialPositionStatus", "duty", "organization", "job"),
        AWARD(4, "honoraryAward", "LawyerHonoraryAward", "honoraryAwardStatus", "awardTime", "organization", "name"),
        MEDIA(5, "mediaReport", "LawyerMediaReport", "mediaCoverageStatus", "mediaName", "title", "reportTime", "url"),
        ACADEMIC(6, "academicAchievements", "LawyerAcademicAchievements", "academicAchievementsStatus",
                "academicType", "title", "publishedTime", "platform", "url", "influence", "duty");

        final int type;
        final String key;
        final String endpoint;
        final String status;
        final String[] fields;

        Section(int type, String key, String endpoint, String status, String... fields) {
            this.type = type;
            this.key = key;
            this.endpoint = endpoint;
            this.status = status;
            this.fields = fields;
        }
    }

    private HonourApi() {
    }

    static void register(Backend b) {
        b.post(MORE + "LawyerPersonalHonor", c -> {
            JsonObject statuses = new JsonObject();
            for (Section s : Section.values()) {
                statuses.addProperty(s.status, list(c, s).size() == 0 ? "未完善" : "已完善");
            }
            return c.ok(statuses);
        });
        for (Section s : Section.values()) {
            b.post(MORE + s.endpoint, c -> {
                JsonArray shown = new JsonArray();
                for (JsonElement entry : list(c, s)) {
                    shown.add(shown(b, s, entry.getAsJsonObject()));
                }
                return c.ok(shown);
            });
            b.post(MORE + s.endpoint + "Info", c -> {
                JsonObject entry = find(list(c, s), c.integer("id", 0));
                return entry == null ? c.fail(1, "该条信息不存在") : c.ok(shown(b, s, entry));
            });
            b.post(MORE + s.endpoint + "Modify", c -> {
                int id = c.integer("id", 0);
                JsonObject entry = id == 0 ? new JsonObject() : find(list(c, s), id);
                if (entry == null) {
                    return c.fail(1, "该条信息不存在");
                }
                if (id == 0) {
                    entry.addProperty("id", (int) b.nextId());
                    list(c, s).add(entry);
                }
                for (String field : s.fields) {
                    JsonElement sent = c.body.get(field);
                    entry.add(field, sent == null || sent.isJsonNull() ? new JsonPrimitive("") : sent);
                }
                return c.ok(null, "保存成功");
            });
        }
        b.post(MORE + "LawyerMoreMessageDelete", c -> {
            for (Section s : Section.values()) {
                JsonObject entry = s.type == c.integer("type", 0) ? find(list(c, s), c.integer("id", 0)) : null;
                if (entry != null) {
                    list(c, s).remove(entry);
                    return c.ok(null, "删除成功");
                }
            }
            return c.fail(1, "该条信息不存在");
        });
    }

    private static JsonArray list(Call c, Section s) {
        return c.lawyer.getAsJsonObject("honours").getAsJsonArray(s.key);
    }

    private static JsonObject find(JsonArray list, int id) {
        for (JsonElement entry : list) {
            if (entry.getAsJsonObject().get("id").getAsInt() == id) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** An entry with what its list shows besides the saved fields. */
    private static JsonObject shown(Backend b, Section s, JsonObject entry) {
        JsonObject shown = entry.deepCopy();
        if (s == Section.CONSULTANT) {
            shown.addProperty("consultantTime", entry.get("beginTime").getAsString() + "-" + entry.get("endTime").getAsString());
        } else if (s == Section.SOCIETY) {
            shown.add("dutyType", b.data.getAsJsonObject("choices").getAsJsonObject("societyDuty").get(entry.get("duty").getAsString()));
        } else if (s == Section.ACADEMIC) {
            shown.addProperty("printNumber", 0);
        }
        return shown;
    }
}
