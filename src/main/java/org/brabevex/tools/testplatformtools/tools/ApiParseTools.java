/*
 * Checks an OpenAPI 3 document, given as a string, against a set of house rules and groups the
 * findings by path and HTTP method. nonCompliantEndpoints parses the text with the swagger parser,
 * then runs checkOperationIssues on the GET, POST, PUT, DELETE and PATCH operation of each path;
 * findings are ApiErrorEntity records with a level, a message and, for schema rules, a dotted
 * field path. Schema checks recurse between checkSchema, which follows $ref targets and walks
 * properties, and propertiesValid, which checks one inline property's type, additionalProperties
 * and array items. Both share one visitedRefs set per parameter or media type, so each referenced
 * component is resolved at most once within that walk. Parser messages are attached to an
 * operation when they mention it, and msgType decides whether operations without findings still
 * get an entry.
 */
package org.brabevex.tools.testplatformtools.tools;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.MediaType;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.responses.ApiResponse;
import io.swagger.v3.oas.models.responses.ApiResponses;
import io.swagger.v3.parser.OpenAPIV3Parser;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Keeps no fields; all state travels through arguments, chiefly the pathIssues list each rule
 * appends to and the visitedRefs set.
 */
public class ApiParseTools {

    /**
     * Returns a map from path to the entries of that path's operations. msgType must be non-null,
     * because checkOperationIssues compares it with ==, which unboxes it. Throws
     * IllegalArgumentException when the parser builds no model at all.
     */
    public static Map<String, List<Map<String, Object>>> nonCompliantEndpoints(String swaggerContent, Integer msgType) {
        // The parser's messages are kept even when a model is built, because they are later
        // matched to operations and reported next to the local findings.
        SwaggerParseResult result = new OpenAPIV3Parser().readContents(swaggerContent, null, null);
        List<String> officialErrors = result.getMessages(); // 捕获官方工具返回的报错
        OpenAPI openAPI = result.getOpenAPI();
        if (openAPI == null) {
            // The parser built no model; its messages say why.
            throw new IllegalArgumentException("The document could not be parsed: " + officialErrors);
        }
        // A HashMap, so paths come back in no fixed order; a document without paths yields this
        // empty map.
        Map<String, List<Map<String, Object>>> nonCompliantEndpoints = new HashMap<>();
        if (openAPI.getPaths() == null) {
            return nonCompliantEndpoints;
        }

        for (Map.Entry<String, PathItem> entry : openAPI.getPaths().entrySet()) {
            String path = entry.getKey();
            PathItem pathItem = entry.getValue();
            List<Map<String, Object>> methodIssuesList = new ArrayList<>();

            // Only these five methods are checked; HEAD, OPTIONS and TRACE operations are not
            // looked at. Each call appends at most one entry, so a path gets at most five.
            checkOperationIssues(pathItem.getGet(), "GET", path, methodIssuesList, openAPI, officialErrors, msgType);
            checkOperationIssues(pathItem.getPost(), "POST", path, methodIssuesList, openAPI, officialErrors, msgType);
            checkOperationIssues(pathItem.getPut(), "PUT", path, methodIssuesList, openAPI, officialErrors, msgType);
            checkOperationIssues(pathItem.getDelete(), "DELETE", path, methodIssuesList, openAPI, officialErrors, msgType);
            checkOperationIssues(pathItem.getPatch(), "PATCH", path, methodIssuesList, openAPI, officialErrors, msgType);

            // A path whose operations are all deprecated, or whose operations have no findings
            // when msgType is 1, leaves the list empty and is left out of the result.
            if (!methodIssuesList.isEmpty()) {
                List<Map<String, Object>> filteredMethodIssuesList = new ArrayList<>();
                for (Map<String, Object> map : methodIssuesList) {
                    // Keeps entries that carry both the local findings and the matched parser
                    // messages.
                    if (map.containsKey("message") && map.containsKey("officialErrors")) {
                        filteredMethodIssuesList.add(map);
                    }
                }
                nonCompliantEndpoints.put(path, filteredMethodIssuesList);
            }
        }

        return nonCompliantEndpoints;
    }


    /**
     * Runs every local rule on one operation, gathers parser messages that mention it, and appends
     * one map with the keys method, message and officialErrors. A null operation, meaning the
     * method is not defined on the path, adds nothing.
     */
    private static void checkOperationIssues(Operation operation, String methodType, String path, List<Map<String, Object>> methodIssuesList, OpenAPI openAPI, List<String> officialErrors, Integer msgType) {
        if (operation != null) {
            List<ApiErrorEntity> pathIssues = new ArrayList<>();
            List<String> operationErrors = new ArrayList<>();

            // Deprecated operations return before any rule runs and get no entry, whatever msgType
            // is.
            if (operation.getDeprecated() != null && operation.getDeprecated()) {
                return;
            }
            // 检查路径（路径参数除外）中是否含有大写字母
            if (path.replaceAll("\\{[^}]*}", "").matches(".*[A-Z].*")) {
                // Path parameters are cut out first, so /users/{userId} passes while /Users/{id}
                // gets this finding; it is the only rule reported at Warning level.
                pathIssues.add(new ApiErrorEntity("Warning","Path contains uppercase letters"));
            }


            // Check summary
            if (StringUtils.isEmpty(operation.getSummary())) {
                // StringUtils.isEmpty treats null and the empty string alike, so a summary made
                // only of spaces still passes.
                pathIssues.add(new ApiErrorEntity("Error","Summary is missing in API"));
            }
            // Check tags
            if (operation.getTags() == null || operation.getTags().isEmpty()) {
                pathIssues.add(new ApiErrorEntity("Error","Tags is missing in API"));
            }

            // Check responses
            ApiResponses apiResponses = operation.getResponses();
            if (apiResponses != null) {
                boolean has200 = false;
                boolean hasNot200 = false;
                for (Map.Entry<String, ApiResponse> responseEntry : apiResponses.entrySet()) {
                    String responseCode = responseEntry.getKey();
                    if ("200".equals(responseCode)) {
                        has200 = true;
                    } else {
                        hasNot200 = true;
                    }
                }
            }

            // 检查每个参数
            List<Parameter> parameters = operation.getParameters();
            if (parameters != null) {
                for (Parameter parameter : parameters) {

                    // Cleared by the parameter's own description or, for an array schema, by an
                    // x-description extension; it is checked only after all schema rules for this
                    // parameter.
                    boolean descriptionMissing = true;
                    if (StringUtils.isNotEmpty(parameter.getDescription())) {
                        descriptionMissing = false;
                    }


                    // 检查 schema 是否存在
                    if (parameter.getSchema() != null) {
                        Schema<?> schema = parameter.getSchema();
                        // A fresh set per parameter, so a component already walked under one
                        // parameter is walked again for the next.
                        Set<String> visitedRefs = new HashSet<>();
                        // Handle $ref for the parameter schema
                        String ref = schema.get$ref();
                        // The parameter's own $ref is recorded before its target is walked, so a
                        // property of that target pointing back to the same component is skipped.
                        visitedRefs.add(ref); // 记录已访问的 $ref
                        Schema<?> refSchema = null;
                        if (StringUtils.isNotEmpty(ref)) {
                            refSchema = resolveRef(ref, openAPI);
                            if (refSchema != null) {
                                // The parameter name is the starting field path, so findings read
                                // like filter.status; a $ref that cannot be resolved is passed
                                // over without a finding.
                                checkSchema(refSchema, openAPI, path, pathIssues, parameter.getName(),visitedRefs,parameter.getName());
                            }
                        }

                        List<Schema> oneOfList = schema.getOneOf();
                        List<Schema> allOfList = schema.getAllOf();
                        List<Schema> anyOfList = schema.getAnyOf();

                        // When any composition list is present, members are judged only by their
                        // own type fields; they are not resolved or walked, and the no-type and
                        // array rules below do not run.
                        if (oneOfList != null || allOfList != null || anyOfList != null) {
                            // 检查 oneOf, allOf, anyOf 是否为空且类型是否存在
                            List<Pair<String, List<Schema>>> schemaGroups = Arrays.asList(
                                    Pair.of("oneOf", oneOfList),
                                    Pair.of("allOf", allOfList),
                                    Pair.of("anyOf", anyOfList)
                            );

                            for (Pair<String, List<Schema>> schemaGroup : schemaGroups) {
                                String groupType = schemaGroup.getLeft();
                                List<Schema> schemasToCheck = schemaGroup.getRight();

                                // 检查非空且大小为0的情况
                                if (schemasToCheck != null) {
                                    // An explicitly empty list, such as oneOf: [], is reported
                                    // under its group name.
                                    if (schemasToCheck.size() == 0) {
                                        pathIssues.add(new ApiErrorEntity("Error",groupType + " is missing", parameter.getName()));
                                    }
                                    // 检查 Type 是否存在于每个元素的顶层
                                    for (Schema s : schemasToCheck) {
                                        if (StringUtils.isEmpty(s.getType()) && s.getTypes() == null) {
                                            pathIssues.add(new ApiErrorEntity("Error","Type is missing", parameter.getName()));
                                        }
                                    }
                                }
                            }
                        }else if (!parameter.getIn().equals("in")  && refSchema == null && StringUtils.isEmpty(schema.getType()) && schema.getTypes() == null) {
                            // Reached only without composition: a schema with neither a resolved
                            // $ref nor a type is reported. parameter.getIn() must be non-null
                            // here, since it is dereferenced first.
                            pathIssues.add(new ApiErrorEntity("Error","Type is missing", parameter.getName()));
                        } else if ("array".equals(schema.getType())){
                            // For array schemas, x-description counts as the parameter's
                            // description only when the schema's own description is empty; the
                            // items must then exist and are checked next.
                            if (StringUtils.isEmpty(schema.getDescription()) && schema.getExtensions() != null && schema.getExtensions().get("x-description") != null) {
                                descriptionMissing=false;
                            }
                            if (schema.getItems() == null) {
                                pathIssues.add(new ApiErrorEntity("Error","Items is missing", parameter.getName()));
                            } else {
                                Schema<?> items = schema.getItems();
                                String itemsRef = items.get$ref();
                                // 检查 items 是否存在 description 或 $ref，如果没有则报错
                                if (!parameter.getIn().equals("query") && StringUtils.isEmpty(items.getDescription()) && StringUtils.isEmpty(itemsRef)) {
                                    // Query parameters skip the item description rule; items given
                                    // as $ref are walked by checkSchema, which also records that
                                    // ref. Example: items {type: string} on a path parameter give
                                    // Item Description is missing, while on a query parameter they
                                    // do not.
                                    pathIssues.add(new ApiErrorEntity("Error","Item Description is missing", parameter.getName()));
                                } else if (StringUtils.isNotEmpty(itemsRef)) {
                                    // 如果存在 $ref，递归校验 items 的 $ref 指向的对象
                                    checkSchema(items, openAPI, itemsRef, pathIssues, parameter.getName(),visitedRefs,parameter.getName());
                                }
                                // 如果存在 $ref，则不检查 type
                                if (StringUtils.isNotEmpty(itemsRef)) {
                                    if (schema.getType() == null) {
                                        pathIssues.add(new ApiErrorEntity("Error","Type is missing", parameter.getName()));
                                    }
                                } else  if (items.getType() == null || items.getType().isEmpty()) {
                                    // 如果 $ref 不存在且没有 type，则报错
                                    pathIssues.add(new ApiErrorEntity("Error","Type is missing", parameter.getName()));
                                }

                            }
                        }
                    }

                    // Reported once per parameter, after its schema rules, under the parameter's
                    // name.
                    if (descriptionMissing) {
                        pathIssues.add(new ApiErrorEntity("Error","Description is missing ", parameter.getName()));
                    }
                }
            }

            // 检查 request body 中的 schema（递归检查）
            if (operation.getRequestBody() != null && operation.getRequestBody().getContent() != null) {
                // Each media type is walked separately, with a fresh visitedRefs set and an empty
                // start path, so body findings read .name, or .address.city when address refers to
                // a schema with a city property.
                Content content = operation.getRequestBody().getContent();
                for (Map.Entry<String, MediaType> contentEntry : content.entrySet()) {
                    MediaType mediaType = contentEntry.getValue();
                    if (mediaType.getSchema() != null) {
                        // 使用 Set 记录已经访问过的 $ref, 防止递归死循环
                        Set<String> visitedRefs = new HashSet<>();
                        checkSchema(mediaType.getSchema(), openAPI, path, pathIssues,null,visitedRefs,"");
                    }
                }
            }

            // Check operation ID against official errors
            String operationId = operation.getOperationId();

            // Without an operationId no parser message is attached. A message is taken when it
            // contains the operationId, the upper-case method name, or the quoted path with the
            // lower-case method, e.g. '/pets'(get) for GET /pets; one message can therefore land
            // on several operations.
            if (operationId != null) {
                for (String error : officialErrors) {
                    StringBuffer errorPath = new StringBuffer();
                    errorPath.append("'")
                            .append(path).append("'")
                            .append("(").append(methodType.toLowerCase()).append(")");

                    // 检查是否包含 operationId, methodType 或者 path
                    if (error.contains(operationId) || error.contains(methodType) || error.contains(errorPath.toString())) {
                        operationErrors.add(error);
                    }
                }
            }

            // msgType 1 adds an entry only when there is a finding or a matched message; any other
            // value adds one for every non-deprecated operation and leaves the filtering to the
            // caller, as main does.
            if (msgType == 1) {
                if (!pathIssues.isEmpty() || !operationErrors.isEmpty()) {
                    Map<String, Object> methodIssues = new HashMap<>();
                    methodIssues.put("method", methodType);
                    methodIssues.put("message", pathIssues);
                    methodIssues.put("officialErrors", operationErrors);
                    methodIssuesList.add(methodIssues);
                }
            } else {
                Map<String, Object> methodIssues = new HashMap<>();
                methodIssues.put("method", methodType);
                methodIssues.put("message", pathIssues);
                methodIssues.put("officialErrors", operationErrors);
                methodIssuesList.add(methodIssues);
            }

        }
    }


    /**
     * Appends findings for one schema under currentPath. The first matching case wins, in this
     * order: $ref, properties, enum, then object without properties. The path and name arguments
     * are only passed on to recursive calls. Each $ref is looked up in visitedRefs before it is
     * resolved, which also ends reference cycles.
     */
    private static void checkSchema(Schema<?> schema, OpenAPI openAPI, String path, List<ApiErrorEntity> pathIssues, String name, Set<String> visitedRefs,String currentPath) {
        // Handle $ref
        if (schema.get$ref() != null) {
            // A $ref that resolveRef cannot find produces no finding.
            String ref = schema.get$ref();
            // A top-level $ref is tracked like a property-level one, so a schema whose array items
            // refer back to it is not walked again.
            if (visitedRefs.contains(ref)) {
                return;
            }
            visitedRefs.add(ref);
            Schema<?> refSchema = resolveRef(ref, openAPI);
            if (refSchema != null) {
                checkSchema(refSchema, openAPI, path, pathIssues, name,visitedRefs,currentPath);
            }
        } else if (schema.getProperties() != null) {
            // properties: {} is reported as missing; a non-empty map is walked entry by entry.
            if (schema.getProperties().size() == 0) {
                pathIssues.add(new ApiErrorEntity("Error","Properties is missing", currentPath));
            }
            // Check properties
            for (Map.Entry<String, Schema> propertyEntry : schema.getProperties().entrySet()) {
                String propertyName = propertyEntry.getKey();
                Schema<?> propertySchema = propertyEntry.getValue();


                // Example: currentPath .order and property id give .order.id.
                String newPath = currentPath + "." + propertyName;


                // visitedRefs is shared across siblings and nested levels, so a second property
                // pointing at an already walked component is skipped and its findings appear once,
                // under the first property's path.
                if (propertySchema.get$ref() != null) {
                    String ref = propertySchema.get$ref();
                    if (visitedRefs.contains(ref)) {
                        continue;
                    }

                    visitedRefs.add(ref);
                    Schema<?> refPropertySchema = resolveRef(propertySchema.get$ref(), openAPI);
                    if (refPropertySchema != null) {
                        checkSchema(refPropertySchema, openAPI, path, pathIssues, propertyName,visitedRefs,newPath);
                    }
                } else {
                    // Check property description
                    if (StringUtils.isEmpty(propertySchema.getDescription()) && (propertySchema.getExtensions() == null || propertySchema.getExtensions().get("x-description") == null)) {
                        // Either a description or an x-description extension satisfies this rule;
                        // $ref properties, handled above, are not checked for one.
                        pathIssues.add(new ApiErrorEntity("Error","Description is missing", newPath));
                    }

                    List<Schema> oneOfList = propertySchema.getOneOf();
                    List<Schema> allOfList = propertySchema.getAllOf();
                    List<Schema> anyOfList = propertySchema.getAnyOf();

                    if (oneOfList != null || allOfList != null || anyOfList != null) {
                        // 检查 oneOf, allOf, anyOf 是否为空且类型是否存在
                        List<Pair<String, List<Schema>>> schemaGroups = Arrays.asList(
                                Pair.of("oneOf", oneOfList),
                                Pair.of("allOf", allOfList),
                                Pair.of("anyOf", anyOfList)
                        );


                        for (Pair<String, List<Schema>> schemaGroup : schemaGroups) {
                            String groupType = schemaGroup.getLeft();
                            List<Schema> schemasToCheck = schemaGroup.getRight();

                            // 检查非空且大小为0的情况
                            if (schemasToCheck != null) {
                                if (schemasToCheck.size() == 0) {
                                    pathIssues.add(new ApiErrorEntity("Error",groupType + " is missing", newPath));
                                }
                                // 检查 Type 是否存在于每个元素的顶层
                                for (Schema s : schemasToCheck) {
                                    // Members with $ref go through checkSchema for the visited
                                    // check and resolution; inline members are checked as
                                    // properties in their own right, all under the parent
                                    // property's path.
                                    if (s.get$ref() != null) {
                                        checkSchema(s, openAPI, path, pathIssues, propertyName,visitedRefs,newPath);
                                    }else {
                                        propertiesValid(s, openAPI,path,pathIssues, propertyName,visitedRefs,newPath);
                                    }

                                }
                            }
                        }
                    }else {
                        propertiesValid(propertySchema, openAPI,path,pathIssues, propertyName,visitedRefs,newPath);
                    }
                }
            }
        } else if (schema.getEnum() != null) {
            // enum 校验
            // 如果 enum 不为空，检查顶层是否有 type 字段
            if (StringUtils.isEmpty(schema.getType()) && schema.getTypes() == null) {
                // An enum without a type is reported; the enum values themselves are not
                // inspected.
                pathIssues.add(new ApiErrorEntity("Error","Type is missing", currentPath));
            }
        } else if (schema.getType() != null && schema.getType().equals("object") && schema.getProperties() == null) {
            // 获取 additionalProperties 字段
            Object additionalProperties = schema.getAdditionalProperties();

            // 检查 properties 和 additionalProperties 是否都为空
            if (additionalProperties == null) {
                // Reached only when properties is null, so an object schema passes only with an
                // additionalProperties value.
                pathIssues.add(new ApiErrorEntity("Error","Properties is missing", currentPath));
            }
        }
    }


    /**
     * Checks one inline property schema: its type or additionalProperties first, then nested
     * properties through checkSchema, then array items. Array items keep the same currentPath, so
     * their findings are reported under the array property's own path.
     */
    public static void propertiesValid(Schema<?> schema, OpenAPI openAPI,String path, List<ApiErrorEntity> pathIssues, String propertiesName, Set<String> visitedRefs,String currentPath) {

        // 校验 additionalProperties 是否为 false 或 type 是否存在
        Object additionalProperties = schema.getAdditionalProperties();
        if (additionalProperties != null) {
            // 检查 additionalProperties 是否是 boolean 或具有 type 字段
            if (hasValidTypeInAdditionalProperties(schema)) {
                // When additionalProperties is set, a true result from the helper means its value
                // lacks a usable type, and the schema's own type is not required. Example:
                // additionalProperties {type: array, items: {}} is reported here.
                pathIssues.add(new ApiErrorEntity("Error","additionalProperties type or items type is missing", currentPath));
            }
        } else if (StringUtils.isEmpty(schema.getType()) && schema.getTypes() == null) {
            // 如果没有 additionalProperties, 检查是否有 type
            pathIssues.add(new ApiErrorEntity("Error","Type is missing", currentPath));
        }

        if (schema.getProperties() != null) {
            checkSchema(schema, openAPI, path, pathIssues,propertiesName,visitedRefs,currentPath);
        }

        if (schema.getProperties() == null && schema.getType() != null && schema.getType().equals("object")) {
            // 获取 additionalProperties 字段
            additionalProperties = schema.getAdditionalProperties();

            // 检查 properties 和 additionalProperties 是否都为空
            if (additionalProperties == null) {
                // Example: {type: object} with neither properties nor additionalProperties gets
                // this finding.
                pathIssues.add(new ApiErrorEntity("Error","Properties is missing", currentPath));
            }
        }

        // Handle arrays (递归上报，递归直至不出现 array 类型)
        if ("array".equals(schema.getType()) && schema.getItems() != null) {
            // Items with a type are checked again as a property, so an array of arrays recurses
            // level by level. Items without a type, such as a bare $ref, go to checkSchema, where
            // a $ref is resolved and walked.
            if (schema.getItems().getType() != null) {
                propertiesValid(schema.getItems(),openAPI,path, pathIssues,propertiesName,visitedRefs,currentPath);
            } else {
                checkSchema(schema.getItems(), openAPI, path, pathIssues,propertiesName,visitedRefs,currentPath);
            }
        }
    }


    // Helper method to resolve $ref references
    private static Schema<?> resolveRef(String ref, OpenAPI openAPI) {
        // Example: #/components/schemas/Pet becomes Pet. A ref outside that prefix keeps its full
        // text as the lookup key. Returns null when the document has no components or schemas, or
        // when the name is not defined.
        String refKey = ref.replace("#/components/schemas/", "");
        if (openAPI.getComponents() == null || openAPI.getComponents().getSchemas() == null) {
            return null;
        }
        return openAPI.getComponents().getSchemas().get(refKey);
    }

    /**
     * Returns true when additionalProperties fails the rule and false when it passes; the caller
     * reports on true. Any Boolean passes, as does a schema whose type is not array, or an array
     * schema whose items have a type. A schema without a type, an array without typed items, or
     * any other value fails.
     */
    public static boolean hasValidTypeInAdditionalProperties(Schema<?> propertySchema) {
        // 检查 additionalProperties 字段
        Object additionalProperties = propertySchema.getAdditionalProperties();

        if (additionalProperties instanceof Schema) {
            Schema<?> additionalSchema = (Schema<?>) additionalProperties;

            // 检查 additionalSchema 是否有 type 字段或其他校验
            if (additionalSchema.getType() != null) {
                if (!additionalSchema.getType().equals("array")) {
                    // 如果 additionalProperties 的 type 存在且不为 array，则直接通过
                    return false;
                } else {
                    // 如果是 array 类型，检查 items 的 type
                    Schema<?> itemsSchema = additionalSchema.getItems();
                    if (itemsSchema != null && itemsSchema.getType() != null) {
                        // 如果 items 中的 type 存在，通过校验
                        return false;
                    }
                }
            }
        } else if (additionalProperties instanceof Boolean) {
            // 如果 additionalProperties 是布尔类型，直接通过校验
            return false;
        }

        // 如果 additionalProperties 不满足以上条件，则校验失败
        return true;
    }


    /**
     * Command-line entry point: reads the document from the first argument or a fixed local file,
     * checks it with msgType 2 so every operation gets an entry, then keeps only entries that have
     * content and prints them.
     */
    public static void main(String[] args) throws IOException {
        String swaggerFilePath = args.length > 0 ? args[0] : "/Users/tester/Downloads/openapi (4).json";
        String content = FileUtil.readFileContent(swaggerFilePath);
        Map<String, List<Map<String, Object>>> nonCompliantEndpoints = nonCompliantEndpoints(content, 2);
        Map<String, List<Map<String, Object>>> filteredNonCompliantEndpoints = new HashMap<>();
        // 遍历 nonCompliantEndpoints 的每个键值对
        for (Map.Entry<String, List<Map<String, Object>>> entry : nonCompliantEndpoints.entrySet()) {
            // An entry survives if either list is non-empty, and a path left with no entries is
            // dropped, so the printed map holds only paths with something to report.
            String key = entry.getKey(); // 获取键
            List<Map<String, Object>> dataList = entry.getValue(); // 获取原始的 List<Map<String, Object>> 数据

            // 对 dataList 进行过滤，只保留非空的 message 或 officialErrors
            List<Map<String, Object>> filteredDataList = dataList.stream()
                    .filter(map -> {
                        // 检查 "message" 字段是否非空
                        boolean isMessageNotEmpty = map.containsKey("message")
                                && map.get("message") instanceof List && ((List<?>) map.get("message")).size() > 0;

                        // 检查 "officialErrors" 字段是否非空
                        boolean isOfficialErrorsNotEmpty = map.containsKey("officialErrors")
                                && map.get("officialErrors") instanceof List && ((List<?>) map.get("officialErrors")).size() > 0;

                        // 如果 message 或 officialErrors 非空，保留这个 Map
                        return isMessageNotEmpty || isOfficialErrorsNotEmpty;
                    })
                    .collect(Collectors.toList()); // 收集过滤后的数据列表

            // 如果过滤后的列表不为空，则将其放入新的 Map 中
            if (!filteredDataList.isEmpty()) {
                filteredNonCompliantEndpoints.put(key, filteredDataList); // 使用 put 方法
            }
        }

        // 使用 Jackson 将 filteredNonCompliantEndpoints 转换为 JSON 字符串并格式化输出
        ObjectMapper mapper = new ObjectMapper();
        // A serialisation failure raises JsonProcessingException, a subtype of IOException, which
        // main declares along with the file read.
        String jsonOutput = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(filteredNonCompliantEndpoints);
        System.out.println(jsonOutput);
    }



}
