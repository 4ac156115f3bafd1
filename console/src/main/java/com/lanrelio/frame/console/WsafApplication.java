/*
 * Boots the Spring application, scanning every package under com.lanrelio.frame for components,
 * JPA repositories and entities, and building each repository on GenericRepositoryImpl. As its own
 * MVC configurer, the class registers a TokenCheckInterceptor over the patterns in
 * token.check.paths. A static post-processor renames the entity manager factory's persistence unit
 * before that factory initializes.
 */
package com.lanrelio.frame.console;

import com.lanrelio.frame.console.controller.TokenCheckInterceptor;
import com.lanrelio.frame.console.service.TokenService;
import com.lanrelio.frame.core.dao.impl.GenericRepositoryImpl;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * Starts the framework's three parts as one web service.
 */
@SpringBootApplication(scanBasePackages = "com.lanrelio.frame")
@EnableJpaRepositories(basePackages = "com.lanrelio.frame", repositoryBaseClass = GenericRepositoryImpl.class)
@EntityScan("com.lanrelio.frame")
public class WsafApplication extends WebMvcConfigurerAdapter {

    /**
     * Handed to the TokenCheckInterceptor built below, which delegates every token check to it.
     */
    @Resource
    private TokenService tokenService;

    /**
     * The path patterns the token guard checks, comma separated; none by default.
     */
    @Value("${token.check.paths:}")
    private String[] tokenCheckPaths;

    public static void main(String[] args) {
        SpringApplication.run(WsafApplication.class, args);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        if (tokenCheckPaths.length > 0) {
            registry.addInterceptor(new TokenCheckInterceptor(tokenService)).addPathPatterns(tokenCheckPaths);
        }
    }

    /**
     * MultiDaoImpl asks for the persistence unit "defaultJpa": the entity manager factory gets
     * that name.
     */
    @Bean
    public static BeanPostProcessor defaultJpaUnitName() {
        // Declared static so Spring can create this post-processor without first building
        // WsafApplication, keeping the configuration class out of early bean creation.
        return new BeanPostProcessor() {
            @Override
            public Object postProcessBeforeInitialization(Object bean, String beanName) {
                // Runs before the factory initializes, which is when it builds its persistence
                // unit, so the unit is created under the new name; every other bean passes through
                // untouched.
                if (bean instanceof LocalContainerEntityManagerFactoryBean) {
                    ((LocalContainerEntityManagerFactoryBean) bean).setPersistenceUnitName("defaultJpa");
                }
                return bean;
            }

            @Override
            public Object postProcessAfterInitialization(Object bean, String beanName) {
                return bean;
            }
        };
    }
}
