// Reads the sound level meter and asks the store through the billing module.
var meter = require('ti.soundsampler');
var billing = require('ti.inappbilling');
var lines = [];

meter.start();
lines.push('meter recording: ' + meter.isRecording + ', level: ' + meter.soundAmplitude);
meter.stop();
lines.push('meter recording: ' + meter.isRecording + ', level: ' + meter.soundAmplitude);

billing.addEventListener(billing.ON_BIND_EVENT, function (e) {
	lines.push('billing bind: ' + (e.result === billing.SUCCESS ? 'SUCCESS' : 'FAILED'));
});
billing.startBillingService();
var answer = billing.checkBillingSupported(billing.ITEM_TYPE_INAPP);
lines.push('billing supported: ' + (answer.responseCode === billing.RESULT_OK)
	+ ' (responseCode ' + answer.responseCode + ')');
lines.join('\n');
