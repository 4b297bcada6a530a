/*
 * A dialog fragment that lists a fixed set of languages, each a code and a display label, with a
 * radio button checked on the one equal to Constant.LanguageCode. Tapping a row refreshes the
 * list, passes the code and label to the LanguageDialogListener, and closes the dialog. The cancel
 * button only closes it. onCreate builds the list and the inner adapter reads it.
 */
package com.zenvifen.formulas;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvifen.formulas.util.Constant;
import com.mibetra.helps.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mLanguageListView;
	private LanguageAdapter mAdapter;
	private List<Language> mLanguages;
	/**
	 * Set through setListener; without a listener, tapping a row leaves the dialog open.
	 */
	public LanguageDialogListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Codes are compared with Constant.LanguageCode by exact, case-sensitive equality, so they
		// must match its spelling, including forms such as zh-rTW.
		mLanguages = new ArrayList<Language>();
		mLanguages.add(new Language("en", "English - Anglais"));
		
		mLanguages.add(new Language("ar", "Arabic - العربية"));
		mLanguages.add(new Language("az", "Azərbaycan-Azerbaijani"));
		mLanguages.add(new Language("bn", "বাংলা - Bengali"));
		mLanguages.add(new Language("bg", "Български - Bulgarian"));
		mLanguages.add(new Language("zh", "简体中文 - Simp. Chinese"));
		mLanguages.add(new Language("zh-rTW", "繁體中文 - Trad. Chinese"));
		mLanguages.add(new Language("cs", "Čeština - Czech"));
		mLanguages.add(new Language("nl", "Nederlands - Dutch"));
		mLanguages.add(new Language("fr", "Français - French"));
		mLanguages.add(new Language("de", "Deutsch - German"));
		mLanguages.add(new Language("el", "Ελληνικά - Greek"));
		mLanguages.add(new Language("iw", "Hebrew - עברית"));
		mLanguages.add(new Language("hi", "हिन्दी - Hindi"));
		mLanguages.add(new Language("hu", "Magyar - Hungarian"));
		mLanguages.add(new Language("in", "Bahasa - Indonesian"));
		mLanguages.add(new Language("it", "Italiano - Italian"));
		mLanguages.add(new Language("ja", "日本語 - Japanese"));
		mLanguages.add(new Language("kk", "Қазақша - Kazakh"));
		mLanguages.add(new Language("km", "ភាសាខ្មែរ - Khmer"));
		mLanguages.add(new Language("ko", "한국어 - Korean"));
		
		mLanguages.add(new Language("ms", "Bahasa Melayu - Malay"));
		mLanguages.add(new Language("fa", "Persian - فارسی"));
		mLanguages.add(new Language("pl", "Polski - Polish"));
		mLanguages.add(new Language("pt", "Português - Portuguese"));
		mLanguages.add(new Language("ro", "Română - Romanian"));
		mLanguages.add(new Language("ru", "Pусский - Russian"));
		mLanguages.add(new Language("sr", "Српски/srpski - Serbian"));
		mLanguages.add(new Language("es", "Español - Spanish"));
		mLanguages.add(new Language("sv", "Svenska - Swedish"));
		mLanguages.add(new Language("th", "ไทย - Thai"));
		mLanguages.add(new Language("tr", "Türkçe - Turkish"));
		mLanguages.add(new Language("uk", "Українська - Ukrainian"));
		mLanguages.add(new Language("ug", "Uyghur - ئۇيغۇرچە"));
		mLanguages.add(new Language("uz", "Oʻzbekcha - Uzbekistan"));
		mLanguages.add(new Language("vi", "Tiếng Việt - Vietnamese"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.language_dialog, container);
		mLanguageListView = view.findViewById(R.id.language_listview);
		mAdapter = new LanguageAdapter();
		mLanguageListView.setAdapter(mAdapter);
		mLanguageListView.setOnItemClickListener(this);
		Button btn = view.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguageDialog.this.dismiss();
			}
		});
		return view;
	}

	private class LanguageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLanguages.size();
		}

		@Override
		public Object getItem(int position) {
			return mLanguages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated without a parent; the TextView and RadioButton are cached in
				// the tag for recycling.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.language_list_item, null);
				holder = new ViewHolder();
				holder.text = convertView.findViewById(R.id.text);
				holder.radio = convertView.findViewById(R.id.rdo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Language item = mLanguages.get(position);
			if (item != null) {
				// Khmer text uses a font loaded from the app's assets. Every other row sets the
				// default typeface back, because a recycled row may still carry the Khmer one.
				// This check ignores case, while the radio check below does not.
				if (item.code.equalsIgnoreCase("km")){
					Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Khmer.ttf");
			        holder.text.setTypeface(tf);
				}
				else
				{
					holder.text.setTypeface(Typeface.DEFAULT);
				}
				String lang = Constant.LanguageCode;
				// Only the row whose code equals the current language code is checked.
				holder.radio.setChecked(lang.equals(item.code));
				holder.text.setText(item.text);
				// The radio's tag carries the row's language code.
				holder.radio.setTag(item.code);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView text;
			public RadioButton radio;
		}

		/**
		 * Redraws all rows so the radio states are read again from Constant.LanguageCode.
		 */
		public void refesh() {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Language lang = mLanguages.get(position);
		// The redraw comes first; the listener call and dismissal follow only when a listener is
		// set.
		mAdapter.refesh();
		if (mListener != null){
			mListener.onItemChanged(lang.code, 	lang.text);
			LanguageDialog.this.dismiss();
		}
	}

	/**
	 * Pairs a language code with the label shown in its row.
	 */
	private class Language {
		public String code;
		public String text;

		public Language(String code, String text) {
			this.code = code;
			this.text = text;
		}
	}

	public interface LanguageDialogListener {
		public void onItemChanged(String code, String text);
	}

	@Override
	public void onClick(View v) 
	{
		// Dismisses on any click routed here; the cancel button uses its own listener set in
		// onCreateView.
		dismiss();		
	}

	public void setListener(LanguageDialogListener mListener) {
		this.mListener = mListener;
	}
}
