// Stands in for the form platform: the console that opens a form and reads a user's commands.
package kd.bos.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DataStore;
import kd.bos.form.FormView;
import kd.bos.schedule.api.JobRunner;

public class Console {
    private static final String COMMANDS = "commands: show, click KEY, op KEY, confirm yes|no, f7 FIELD, open ID, expand ID, close, quit";

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: <data.json> <formId> [name=value ...]");
            return;
        }
        DataStore.load(new File(args[0]));
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 2; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            params.put(pair[0], value(pair.length > 1 ? pair[1] : ""));
        }
        System.out.println(COMMANDS);
        run(() -> FormView.open(args[1], params));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !"quit".equals(line.trim()); line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            FormView top = FormView.top();
            String arg = words.length > 1 ? words[1] : "";
            if (top == null && !"confirm".equals(words[0])) {
                System.out.println("no form is open");
                continue;
            }
            switch (words[0]) {
                case "show":
                    List<String> out = new ArrayList<>();
                    FormView.openForms().forEach(form -> form.describe("", out));
                    out.forEach(System.out::println);
                    break;
                case "click":
                    run(() -> top.click(arg));
                    break;
                case "op":
                    run(() -> top.invokeOperation(arg));
                    break;
                case "confirm":
                    run(() -> FormView.answer("yes".equals(arg)));
                    break;
                case "f7":
                    run(() -> top.f7(arg));
                    break;
                case "open":
                    FormView list = top.find(FormView::isList);
                    run(() -> list.openRow(value(arg)));
                    break;
                case "expand":
                    FormView tree = top.find(FormView::hasTree);
                    run(() -> tree.expand(arg));
                    break;
                case "close":
                    run(top::close);
                    break;
                default:
                    System.out.println(COMMANDS);
            }
        }
    }

    /** Runs a command, waits for the jobs it started and prints what the user then sees. */
    private static void run(Runnable command) {
        try {
            command.run();
            JobRunner.awaitAll();
        } catch (Exception e) {
            System.out.println("failed: " + e);
        }
        FormView.seen().forEach(System.out::println);
    }

    private static Object value(String text) {
        if (text.matches("\\d+")) {
            return Long.valueOf(text);
        }
        return "true".equals(text) || "false".equals(text) ? (Object) Boolean.valueOf(text) : text;
    }
}
