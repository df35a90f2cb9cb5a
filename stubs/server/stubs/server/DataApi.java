/*
 * Stand-in for the mLab-style Data API (MongoDB over REST) as this app uses it:
 * GET <Collection>?q=&f=&s=&sk=&l= gives a JSON array, POST stores a document and gives it back with
 * its _id, PUT ?q=[&u=true] applies an update to the first match and gives {"n": matched or upserted}.
 * q, f and s are Mongo shell syntax. Storing, querying and updating are handed on to mongo-java-server.
 */
package stubs.server;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.result.UpdateResult;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataApi {
    /** _id as {"$oid": ..}, whole numbers (Int64 too) as plain numbers. */
    private static final JsonWriterSettings OUT = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();
    /** A quoted string (kept) or an unquoted dotted key such as details.$ (to be quoted). */
    private static final Pattern DOTTED_KEY = Pattern.compile(
            "(\"(?:[^\"\\\\]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*')|([{,]\\s*)([\\w$]+(?:\\.[\\w$]+)+)(?=\\s*:)");

    private final MongoDatabase db;

    DataApi(MongoDatabase db) {
        this.db = db;
    }

    String answer(String method, String collection, Map<String, String> params, String body) {
        MongoCollection<Document> documents = db.getCollection(collection);
        switch (method) {
            case "GET": {
                FindIterable<Document> found = documents.find(filter(params.get("q")));
                if (params.containsKey("f"))
                    found.projection(shell(params.get("f")));
                if (params.containsKey("s"))
                    found.sort(shell(params.get("s")));
                if (params.containsKey("sk"))
                    found.skip(Integer.parseInt(params.get("sk")));
                if (params.containsKey("l"))
                    found.limit(Integer.parseInt(params.get("l")));
                StringBuilder out = new StringBuilder("[");
                for (Document document : found)
                    out.append(out.length() > 1 ? "," : "").append(document.toJson(OUT));
                return out.append("]").toString();
            }
            case "POST": {
                Document document = Document.parse(body);
                documents.insertOne(document);
                return document.toJson(OUT);
            }
            case "PUT": {
                UpdateResult result = documents.updateOne(filter(params.get("q")), Document.parse(body),
                        new UpdateOptions().upsert("true".equals(params.get("u"))));
                long n = result.getUpsertedId() != null ? 1 : result.getMatchedCount();
                return new Document("n", (int) n).toJson();
            }
            default:
                throw new UnsupportedOperationException(method);
        }
    }

    private static Document filter(String q) {
        return q == null ? new Document() : (Document) withoutText(shell(q));
    }

    /** Reads Mongo shell syntax: unquoted keys and 'single quotes' as Document.parse does, dotted keys quoted first. */
    static Document shell(String s) {
        Matcher m = DOTTED_KEY.matcher(s);
        StringBuilder quoted = new StringBuilder();
        while (m.find()) {
            String kept = m.group(1) != null ? m.group(1) : m.group(2) + "\"" + m.group(3) + "\"";
            m.appendReplacement(quoted, Matcher.quoteReplacement(kept));
        }
        m.appendTail(quoted);
        return Document.parse(quoted.toString());
    }

    /** The store has no $text: {$text: {$search: "a b"}} becomes a case-insensitive match of any word on title or address. */
    private static Object withoutText(Object value) {
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value)
                list.add(withoutText(item));
            return list;
        }
        if (!(value instanceof Document))
            return value;
        Document out = new Document();
        for (Map.Entry<String, Object> entry : ((Document) value).entrySet()) {
            if (entry.getKey().equals("$text")) {
                StringBuilder any = new StringBuilder();
                for (String word : ((Document) entry.getValue()).getString("$search").trim().split("\\s+"))
                    any.append(any.length() > 0 ? "|" : "").append(Pattern.quote(word));
                Document regex = new Document("$regex", any.toString()).append("$options", "i");
                out.put("$or", Arrays.asList(new Document("title", regex), new Document("address", regex)));
            } else {
                out.put(entry.getKey(), withoutText(entry.getValue()));
            }
        }
        return out;
    }
}
