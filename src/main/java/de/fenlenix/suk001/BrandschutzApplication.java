/*
 * Boots the Titanium application on Android. It builds the app info, installs asset decryption,
 * creates a V8 runtime with four external modules and initializes the Kroll runtime before setting
 * the stylesheet and calling the post-create hook. It then records descriptive info for each
 * module and runs the image factory module's onAppCreate, logging instead of rethrowing any
 * exception.
 */
package de.fenlenix.suk001;

import android.util.Log;

import fh.imagefactory.ImagefactoryBootstrap;
import fh.imagefactory.ImagefactoryModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

import ti.barcode.BarcodeBootstrap;
import ti.inappbilling.InappbillingBootstrap;
import ti.soundsampler.SoundsamplerBootstrap;

/**
 * Entry point into your application.
 */
public final class BrandschutzApplication extends TiApplication {
    private static final String TAG = "BrandschutzApplication";

    public BrandschutzApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // appInfo is assigned before postAppInfo so the base class publishes this metadata;
        // constructing it also sets the dip, finishfalseroot and production properties.
        appInfo = new BrandschutzAppInfo(this);
        postAppInfo();
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
        V8Runtime runtime = new V8Runtime();
        // Modules are registered on the runtime before KrollRuntime.init, each mapping a
        // JavaScript module id to its bootstrap class.
        runtime.addExternalModule("ti.barcode", BarcodeBootstrap.class);
        runtime.addExternalModule("ti.soundsampler", SoundsamplerBootstrap.class);
        runtime.addExternalModule("ti.inappbilling", InappbillingBootstrap.class);
        runtime.addExternalModule("fh.imagefactory", ImagefactoryBootstrap.class);
        KrollRuntime.init(this, runtime);
        stylesheet = new ApplicationStylesheet();

        postOnCreate();
        KrollModule.addCustomModuleInfo(new KrollModuleInfo( "barcode", "ti.barcode", "fe2e658e-0eaf-44a6-b6d1-c074d6b986a3", "2.3.4", "Lets you process 1D/2D barcodes.", "Alex Doe & Sam Roe", "Apache License, Version 2.0", "Copyright (c) 2010-2013 by Appcelerator, Inc."));
        KrollModule.addCustomModuleInfo(new KrollModuleInfo( "soundsampler", "ti.soundsampler", "178d3dee-d3ea-4290-9a64-12717db58a74", "2.0.1", "Sound Sampler", "Sam Roe", "Apache License, Version 2.0", "Copyright (c) 2010-2013 by Appcelerator, Inc."));
        KrollModule.addCustomModuleInfo(new KrollModuleInfo( "inappbilling", "ti.inappbilling", "3bdb4cb3-765b-41cc-8268-d8deb35ece07", "2.2.0", "In-App Billing Module", "Logical Labs", "Appcelerator Commercial License", "Copyright (c) 2010-2012 by Appcelerator,  Inc."));
        // A failing hook does not abort startup; the log names the hook and module and carries the
        // message and stack trace.
        try {
            ImagefactoryModule.onAppCreate(this);
        } catch (Exception e) {
            StringBuilder messageBuilder = new StringBuilder("Error running onAppCreate method ");
            messageBuilder.append("\"onAppCreate\"");
            messageBuilder.append(" for module ");
            messageBuilder.append("fh.imagefactory");
            messageBuilder.append(": ");
            messageBuilder.append(e.getMessage());

            Log.e(TAG, messageBuilder.toString(), e);
        }
        // This info is added after the hook runs, whether or not the hook threw.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo( "imagefactory", "fh.imagefactory", "eea6f1c5-368d-4684-978a-22209612e983", "1.0", "My module", "Chris Poe", "Specify your license", "Freshheads"));
    }

    public void verifyCustomModules(TiRootActivity rootActivity) {
    }

}
