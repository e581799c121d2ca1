// Stands in for the analyse SDK's opening of the support library's package-private ModernAsyncTask.
package android.support.v4.content;

public abstract class AnalyseModernAsyncTask<Params, Progress, Result> extends ModernAsyncTask<Params, Progress, Result> {
}
