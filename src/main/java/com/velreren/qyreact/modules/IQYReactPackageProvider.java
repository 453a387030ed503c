package com.velreren.qyreact.modules;

import com.facebook.react.ReactPackage;

import java.util.List;

/** Hands the framework a set of native packages (modules and views) the pages use. */
public interface IQYReactPackageProvider {
    List<ReactPackage> getPackages();
}
