/*
 * Keeps the Spring application context in a static field so static helpers can look up beans by
 * name.
 */
package com.lanrelio.frame.core.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives static code the beans of the running application context.
 */
@Component
public class SpringBeanUtil implements ApplicationContextAware {

    /**
     * Null until the container creates this component; getBean called before then throws
     * NullPointerException.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
