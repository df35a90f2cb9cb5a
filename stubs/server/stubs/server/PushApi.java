/*
 * Stand-in for the push service's create-notification endpoint (POST of app_id, filters on tags,
 * data, contents) as this app uses it. Each body is kept for tests to read and answered with an id;
 * no device is reached.
 */
package stubs.server;

import org.bson.Document;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class PushApi {
    private final List<Document> pushes = new CopyOnWriteArrayList<>();

    String answer(String body) {
        pushes.add(Document.parse(body));
        return new Document("id", UUID.randomUUID().toString()).append("recipients", 0).toJson();
    }

    List<Document> pushes() {
        return Collections.unmodifiableList(pushes);
    }
}
