/*
 * Holds one Jackson ObjectMapper shared by all the static methods, plus prebuilt JavaType
 * constants for reading JSON into String-keyed maps. toJson and readValue turn Jackson's checked
 * exceptions into IllegalArgumentException, and convert maps one object graph onto another type
 * without writing a JSON string in between.
 */
package com.lanrelio.frame.core.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 共享的Jackson mapper and the map types the framework reads JSON into. Properties a class does
 * not have are ignored.
 */
public class JacksonMapper {

    /**
     * Unknown JSON properties are skipped rather than failing, so a payload with extra keys still
     * binds to a class that lacks them.
     */
    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final TypeFactory typeFactory = mapper.getTypeFactory();

    public static final JavaType hmObj = typeFactory.constructMapType(HashMap.class, String.class, Object.class);

    public static final JavaType hmStr = typeFactory.constructMapType(HashMap.class, String.class, String.class);

    public static final JavaType linkedHmObj = typeFactory.constructMapType(LinkedHashMap.class, String.class, Object.class);

    /**
     * Keys are String and each value is an Object array, so {"a":[1,"x"]} reads into a map from
     * "a" to an array of two elements.
     */
    public static final JavaType linkedHmObjArr = typeFactory.constructMapType(LinkedHashMap.class,
            typeFactory.constructType(String.class), typeFactory.constructArrayType(Object.class));

    public static String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T readValue(String json, JavaType type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T readValue(String json, Class<T> clazz) {
        // The Class becomes a JavaType so both overloads share one parse path and one exception
        // wrapping.
        return readValue(json, typeFactory.constructType(clazz));
    }

    public static <T> T convert(Object obj, JavaType type) {
        return mapper.convertValue(obj, type);
    }

    public static <T> T convert(Object obj, Class<T> clazz) {
        return mapper.convertValue(obj, clazz);
    }

    @SuppressWarnings("rawtypes")
    public static JavaType getCollectionType(Class<? extends Collection> collectionClass, Class<?> elementClass) {
        return typeFactory.constructCollectionType(collectionClass, elementClass);
    }
}
