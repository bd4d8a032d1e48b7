/*
 * Checks ApiParseTools.nonCompliantEndpoints against small inline OpenAPI YAML documents, and
 * checks the JSON that main prints. Each test asserts on the rule issues, parser messages and
 * record layout the call returns. A record is a map with "method", "message" (a list of
 * ApiErrorEntity) and "officialErrors" (parser message strings). The issues helper flattens one
 * operation's messages into "message@location" strings so that containsExactly can pin both their
 * order and their locations. A msgType of 1 keeps only operations that have issues, and 2 keeps
 * every non-deprecated operation.
 */
package org.brabevex.tools.testplatformtools.tools;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class ApiParseToolsTest {

    /**
     * Minimal openapi and info lines so the text parses as an OpenAPI 3.0.1 model; the issues
     * helper prepends them, so test documents holding only paths need not repeat them.
     */
    private static final String HEAD = "openapi: 3.0.1\ninfo: {title: t, version: '1'}\n";

    /** The rule issues of one operation, each as "message@location", from a lint that records every operation. */
    @SuppressWarnings("unchecked")
    private static List<String> issues(String paths, String path, String method) {
        // Uses msgType 2 so that even a clean operation yields a record, which lets an empty issue
        // list be asserted. A null location concatenates as "null", giving strings like "Summary
        // is missing in API@null". If the path has no record, get returns null and the stream call
        // throws.
        return ApiParseTools.nonCompliantEndpoints(HEAD + paths, 2).get(path).stream()
                .filter(record -> method.equals(record.get("method")))
                .flatMap(record -> ((List<ApiErrorEntity>) record.get("message")).stream())
                .map(issue -> issue.getMessage() + "@" + issue.getLocation())
                .toList();
    }

    @Test
    void msgTypeChoosesWhichOperationsAreRecordedAndDeprecatedOnesNeverAre() {
        // /clean is compliant, /bad has a GET without summary plus a deprecated DELETE, and /gone
        // holds only a deprecated POST.
        String doc = HEAD + """
                paths:
                  /clean:
                    get: {summary: s, tags: [t], responses: {'200': {description: ok}}}
                  /bad:
                    get: {tags: [t], responses: {'200': {description: ok}}}
                    delete: {deprecated: true, responses: {'200': {description: ok}}}
                  /gone:
                    post: {deprecated: true, responses: {'200': {description: ok}}}
                """;

        // With msgType 1 only /bad appears, and only its GET, because the deprecated DELETE is
        // dropped despite lacking summary and tags.
        Map<String, List<Map<String, Object>>> onlyIssues = ApiParseTools.nonCompliantEndpoints(doc, 1);
        assertThat(onlyIssues).containsOnlyKeys("/bad");
        assertThat(onlyIssues.get("/bad")).singleElement().extracting(record -> record.get("method")).isEqualTo("GET");

        // With msgType 2 /clean is added, while /gone stays out because its single operation is
        // deprecated.
        Map<String, List<Map<String, Object>>> every = ApiParseTools.nonCompliantEndpoints(doc, 2);
        assertThat(every).containsOnlyKeys("/clean", "/bad");
        assertThat(every.get("/bad")).singleElement().extracting(record -> record.get("method")).isEqualTo("GET");
        // A clean operation's record holds exactly these three keys, with both lists empty.
        assertThat(every.get("/clean")).containsExactly(
                Map.of("method", "GET", "message", List.of(), "officialErrors", List.of()));
    }

    @Test
    void operationAndParameterRules() {
        // Each parameter exercises one rule: xdesc passes via x-description, query is a fully
        // described array, and ids is followed through its $ref into the component's properties.
        String doc = """
                paths:
                  /p:
                    get:
                      responses: {'200': {description: ok}}
                      parameters:
                        - {name: plain, in: query, schema: {type: string}}
                        - {name: xdesc, in: query, schema: {type: array, x-description: d, items: {type: string}}}
                        - {name: noItems, in: query, description: d, schema: {type: array}}
                        - {name: head, in: header, description: d, schema: {type: array, items: {type: string}}}
                        - {name: query, in: query, description: d, schema: {type: array, items: {type: string}}}
                        - {name: untyped, in: query, description: d, schema: {}}
                        - {name: member, in: query, description: d, schema: {oneOf: [{type: string}, {description: x}]}}
                        - {name: ids, in: query, description: d, schema: {$ref: '#/components/schemas/Ids'}}
                components:
                  schemas:
                    Ids: {type: object, properties: {field: {type: string}}}
                """;

        // Operation-level issues come first with a null location, then parameter issues in
        // declaration order. A $ref parameter reports a nested property as "ids.field".
        assertThat(issues(doc, "/p", "GET")).containsExactly(
                "Summary is missing in API@null",
                "Tags is missing in API@null",
                "Description is missing @plain",
                "Items is missing@noItems",
                "Item Description is missing@head",
                "Type is missing@untyped",
                "Type is missing@member",
                "Description is missing@ids.field");

        // These operations lack responses, but the helper reads only "message", so parser
        // complaints do not affect these assertions.
        String paths = """
                paths:
                  /Users/{userId}: {get: {summary: s, tags: [t]}}
                  /Users/{id}: {get: {summary: s, tags: [t]}}
                  /users/{userId}: {get: {summary: s, tags: [t]}}
                """;
        // Any uppercase letter in the literal path is flagged, whatever the path parameter is
        // named.
        assertThat(issues(paths, "/Users/{userId}", "GET")).containsExactly("Path contains uppercase letters@null");
        assertThat(issues(paths, "/Users/{id}", "GET")).containsExactly("Path contains uppercase letters@null");
        assertThat(issues(paths, "/users/{userId}", "GET")).isEmpty();
    }

    @Test
    void requestBodyWalk() {
        // The request body's $ref resolves to Body, whose properties cover descriptions, empty
        // objects, additionalProperties forms, nested arrays and the self-referencing Node.
        String doc = """
                paths:
                  /b:
                    post:
                      summary: s
                      tags: [t]
                      responses: {'200': {description: ok}}
                      requestBody:
                        content:
                          application/json:
                            schema: {$ref: '#/components/schemas/Body'}
                components:
                  schemas:
                    Status: {enum: [A, B]}
                    Empty: {type: object}
                    Node:
                      type: object
                      properties:
                        next: {$ref: '#/components/schemas/Node'}
                        name: {type: string}
                        children: {type: array, description: d, items: {$ref: '#/components/schemas/Node'}}
                    Body:
                      type: object
                      properties:
                        plain: {type: string}
                        xdesc: {type: string, x-description: d}
                        empty: {$ref: '#/components/schemas/Empty'}
                        bag: {type: object, description: d}
                        flag: {type: object, description: d, additionalProperties: false}
                        typed: {type: object, description: d, additionalProperties: {type: string}}
                        typedItems: {type: object, description: d, additionalProperties: {type: array, items: {type: string}}}
                        untypedItems: {type: object, description: d, additionalProperties: {type: array}}
                        bareRef: {type: object, description: d, additionalProperties: {$ref: '#/components/schemas/Status'}}
                        list: {type: array, description: d, items: {type: array, items: {properties: {inner: {type: string}}}}}
                        node: {$ref: '#/components/schemas/Node'}
                """;

        // Body-walk locations start with "." from the body root. xdesc, flag
        // (additionalProperties: false), typed and typedItems raise nothing. A $ref to an enum
        // inside additionalProperties counts as lacking a type. Nested arrays are descended to
        // reach "inner". Node refers to itself through next and children, yet the walk returns,
        // and its name issue appears once, under ".node".
        assertThat(issues(doc, "/b", "POST")).containsExactly(
                "Description is missing@.plain",
                "Properties is missing@.empty",
                "Properties is missing@.bag",
                "additionalProperties type or items type is missing@.untypedItems",
                "additionalProperties type or items type is missing@.bareRef",
                "Description is missing@.list.inner",
                "Description is missing@.node.name");
    }

    @Test
    void documentsWithoutAModelPathsOrComponents() {
        // Text that does not parse into an OpenAPI model raises IllegalArgumentException, and the
        // message quotes the input.
        assertThatThrownBy(() -> ApiParseTools.nonCompliantEndpoints("hello", 1))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("'hello'");
        // A valid document with no paths yields an empty map.
        assertThat(ApiParseTools.nonCompliantEndpoints(HEAD, 1)).isEmpty();
        // A $ref to a schema absent from the document, with no components section at all, yields
        // no issues rather than an error.
        assertThat(issues("""
                paths:
                  /x:
                    post:
                      summary: s
                      tags: [t]
                      requestBody: {content: {application/json: {schema: {$ref: '#/components/schemas/Gone'}}}}
                """, "/x", "POST")).isEmpty();
    }

    @Test
    void parserMessagesGoToOperationsWithAnOperationIdWhosePathAndMethodTheyName() {
        // Both GETs lack responses, but only /a's has an operationId; PUT on /a is complete.
        String doc = HEAD + """
                paths:
                  /a:
                    get: {operationId: readA, summary: s, tags: [t]}
                    put: {operationId: writeA, summary: s, tags: [t], responses: {'200': {description: ok}}}
                  /b:
                    get: {summary: s, tags: [t]}
                """;

        // msgType 1 is used, so only operations carrying rule issues or parser messages are kept.
        Map<String, List<Map<String, Object>>> result = ApiParseTools.nonCompliantEndpoints(doc, 1);

        // /b is absent: its GET misses responses too, but with no operationId the parser message
        // is not attributed to it.
        assertThat(result).containsOnlyKeys("/a");
        assertThat(result.get("/a")).singleElement().satisfies(record -> {
            assertThat(record.get("method")).isEqualTo("GET");
            // The parser's text is stored verbatim in officialErrors, naming the path and method.
            assertThat(record.get("officialErrors")).isEqualTo(List.of("attribute paths.'/a'(get).responses is missing"));
        });
    }

    @Test
    void mainPrintsTheIssuesOfTheNamedFileAsJson(@TempDir Path dir, CapturedOutput output) throws Exception {
        // A file in a JUnit temporary directory whose path is passed to main as the only argument.
        Path file = dir.resolve("openapi.yaml");
        Files.writeString(file, HEAD + """
                paths:
                  /clean:
                    get: {summary: s, tags: [t], responses: {'200': {description: ok}}}
                  /mixed:
                    get: {summary: s, tags: [t], responses: {'200': {description: ok}}}
                    post: {tags: [t], responses: {'200': {description: ok}}}
                """);

        ApiParseTools.main(new String[] {file.toString()});

        // Captured stdout must be a single JSON document mapping paths to records.
        JsonNode printed = new ObjectMapper().readTree(output.getOut());
        // Only /mixed is printed, so main omits fully clean paths.
        assertThat(printed.fieldNames()).toIterable().containsExactly("/mixed");
        assertThat(printed.get("/mixed")).hasSize(1);
        // In the JSON Pointer, "~1" escapes the "/" inside the "/mixed" key.
        assertThat(printed.at("/~1mixed/0/method").asText()).isEqualTo("POST");
        // Each message entry is serialized as an object exposing ApiErrorEntity's message
        // property.
        assertThat(printed.at("/~1mixed/0/message/0/message").asText()).isEqualTo("Summary is missing in API");
    }
}
