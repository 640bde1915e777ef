package cn.com.teltalix.zeyi_driver.zxing;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码加油的扫描界面，由 IntentIntegrator 启动
 */
public class ScanActivity extends CaptureActivity {
}
