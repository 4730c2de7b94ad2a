/*
 * Fills the quiz data fields from an XML stream: readXml parses it with DOM and copies the
 * top-level texts, the author profile, the categories with their questions and answer choices, the
 * rank ranges and the result descriptions into fields. Each value it cannot read is replaced by an
 * empty string, null or a numeric default. Nested data is kept as parallel lists indexed by
 * category, then question, then choice, so the same indices address one item across
 * aryQuestionName, aryAnswerCount and aryAnswerMother. bReadXml is set true at the start of each
 * call and cleared when a category has fewer than ten questions, a question has fewer than two
 * choices, or an exception reaches the outer catch.
 */
package com.fenvirix;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlData implements Parcelable{
	/**
	 * Outcome of the last readXml call: it stays true only if no category or question check failed
	 * and no exception escaped to the outer catch.
	 */
	boolean bReadXml;
	String sAppID;
    String sAResult;
    String sTitle;
    String sAppComment;
    String sSocialComment;
    String sQappURL;
    String sAdvertisementURL;
    String sSocialUrl;
    String sQResult;
    String sHowtoplay;
    String sSiteId;
    String sZoneId;
    String sMember;
    //author↓
    String sAuthorID; 
    String sAuthorName;
    String sAuthorComment; 
    String sAuthorTwitter;
    String sAuthorFacebook;
    String sAuthorMixi;
    String sAuthorBlog;
    String sAuthorAdvertisement;
    String sAuthorAdvertisementLink;
    
    /**
     * Each value is paired with the description of the same name, and both are read together near
     * the end of readXml; 10000 is the fallback when either is missing.
     */
    int iBestValue, iBetterValue, iWorseValue, iWorstValue;
    //いらない？
    int iScoreCondition;
    String sBestDescription, sBetterDescription, sWorseDescription, sWorstDescription;
    int iCategoryCount; //カテゴリの数
    /**
     * These per-category lists are filled in category order, so index i refers to the element
     * named category followed by i, for example category0.
     */
    ArrayList<String> aryCategoryID = new ArrayList<String>();
    ArrayList<String> aryCategoryName = new ArrayList<String>();
    ArrayList<Integer> aryCategoryPoint = new ArrayList<Integer>(); //カテゴリごとの配点
    ArrayList<Integer> aryQuestionCount = new ArrayList<Integer>(); //各カテゴリ内の質問の数
    ArrayList<Integer> aryiPassLevel = new ArrayList<Integer>();
    ArrayList<ArrayList<Integer>> aryAnswerCount = new ArrayList<ArrayList<Integer>>(); //各設問の選択肢の数
    /**
     * The Child lists hold one category's per-question values; readXml replaces them with new
     * lists for each category and stores them in the matching outer lists, so afterwards they are
     * the same objects as the last category's entries.
     */
    ArrayList<Integer> aryAnswerCountChild = new ArrayList<Integer>();
    ArrayList<ArrayList<String>> aryQuestionID = new ArrayList<ArrayList<String>>();
    ArrayList<String> aryQuestionIDChild = new ArrayList<String>();
    ArrayList<ArrayList<String>> aryQuestionName = new ArrayList<ArrayList<String>>(); //質問タイトル集めた二次元配列
    ArrayList<String> aryQuestionNameChild = new ArrayList<String>(); //カテゴリ内質問
    ArrayList<ArrayList<String>> aryComment = new ArrayList<ArrayList<String>>(); //各設問の解説文章
    ArrayList<String> aryCommentChild = new ArrayList<String>();
    /**
     * Three levels: category index, question index within the category, then the choice text at
     * the choice index.
     */
    ArrayList<ArrayList<ArrayList<String>>> aryAnswerMother = new ArrayList<ArrayList<ArrayList<String>>>(); //選択肢を集めた文字列三次元配列(母)
    int iRankCount; //ランク段階の数
    /**
     * The rank lists are parallel and indexed by rank number, taken from elements named rank
     * followed by the index.
     */
    ArrayList<String> arysRankID = new ArrayList<String>(); //ランクIDの配列
    ArrayList<String> arysRankName = new ArrayList<String>(); //ランク名の配列
    ArrayList<Integer> aryiRankMinPoint = new ArrayList<Integer>(); //ランクの最小ポイント
    ArrayList<Integer> aryiRankMaxPoint = new ArrayList<Integer>(); //ランクの最大ポイント
    /**
     * Errors inside each per-value try only substitute a default, while any exception outside them
     * jumps to the final catch, which clears bReadXml and skips every later section, so fields not
     * reached keep their earlier values.
     */
    public void readXml(InputStream is){
    	bReadXml = true;
    	try{
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                //外部エンティティを読み込まない
                try {
                        // External general and parameter entities are switched off; if the factory
                        // rejects a feature, the stack trace is printed and parsing goes on with
                        // the factory's default setting.
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                }
                DocumentBuilder db = null;
                try {
                        db = dbf.newDocumentBuilder();
                } catch (ParserConfigurationException  e) {
                        e.printStackTrace();
                }

                Document doc = null;
                try {
                        // If the builder could not be created, db is null and this call throws a
                        // NullPointerException, which these catches do not handle, so it reaches
                        // the outer catch.
                        doc = db.parse(is);
                } catch (SAXException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                }

                // After a parse error doc is still null, so this line throws and the outer catch
                // marks the read as failed.
                Element rootElement = doc.getDocumentElement();
                //クイズ部分の取得                    
                try{
                	// item(0) is null when the tag is absent, and getFirstChild is null for an
                	// empty element; either way an exception is thrown and the default is used.
                	// Only the first child's text is taken.
                	sMember = rootElement.getElementsByTagName("member_id").item(0).getFirstChild().getNodeValue();
                }
                catch(Exception e1){
                	sMember = "";
                }
                try{
                	sAppID = rootElement.getElementsByTagName("app_id").item(0).getFirstChild().getNodeValue();
                }
                catch(Exception e1){
                	sAppID = "";
                }
                try {
                		sAResult = rootElement.getElementsByTagName("aresult").item(0).getFirstChild().getNodeValue();
                }catch (Exception e1){
                		sAResult = "";
                	}
                try {
            			sQResult = rootElement.getElementsByTagName("qresult").item(0).getFirstChild().getNodeValue();
                }catch (Exception e1){
                		sQResult = "";
                }
                try{
            			sTitle = rootElement.getElementsByTagName("title").item(0).getFirstChild().getNodeValue();        	
        		}
                catch (Exception e){
        			sTitle = "";
        		}
        		// getElementsByTagName searches all descendants in document order, so comment
        		// matches the first comment element anywhere under the root, which may sit inside
        		// the author or a question if no earlier one exists.
        		try{ sAppComment = rootElement.getElementsByTagName("comment").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sAppComment = ""; }
        		try {sHowtoplay = rootElement.getElementsByTagName("howtoplay").item(0).getFirstChild().getNodeValue();}catch (Exception e){ sHowtoplay = "";}        	
        		try {sSocialComment = rootElement.getElementsByTagName("social_comment").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sSocialComment = ""; }        	
        		try {sSocialUrl = rootElement.getElementsByTagName("social_url").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sSocialUrl = ""; }        	
        		try {sQappURL = rootElement.getElementsByTagName("qappURL").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sQappURL = ""; }        	
        		try {sAdvertisementURL = rootElement.getElementsByTagName("advertisementURL").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sAdvertisementURL = ""; }        	
        		try {sSiteId = rootElement.getElementsByTagName("SiteId").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sSiteId = ""; }        	
        		try {sZoneId = rootElement.getElementsByTagName("ZoneId").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sZoneId = "";}
        		//作者
        		Element eAuthorMother;
        		NodeList nlAuthorMother;
        		nlAuthorMother = rootElement.getElementsByTagName("author");
        		// With no author element this is null, so every author lookup below throws and
        		// takes its default.
        		eAuthorMother = (Element)nlAuthorMother.item(0);	
        		//プロフ
        		    try {sAuthorID = eAuthorMother.getElementsByTagName("author_id").item(0).getFirstChild().getNodeValue();}catch (Exception e){ sAuthorID = "";}      
			    try {sAuthorName = eAuthorMother.getElementsByTagName("name").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sAuthorName = "";}      
			    try {sAuthorComment = eAuthorMother.getElementsByTagName("comment").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sAuthorComment = "";}      
			    // The social link fields default to null rather than an empty string, so code that
			    // reads them has to test for null.
			    try {sAuthorTwitter = eAuthorMother.getElementsByTagName("twitter").item(0).getFirstChild().getNodeValue();}catch (Exception e){ sAuthorTwitter = null; }      
			    try {sAuthorFacebook = eAuthorMother.getElementsByTagName("facebook").item(0).getFirstChild().getNodeValue();}catch (Exception e){ sAuthorFacebook = null; }      
			    try {sAuthorMixi = eAuthorMother.getElementsByTagName("mixi").item(0).getFirstChild().getNodeValue(); }catch (Exception e){ sAuthorMixi = null; }      
			    try {sAuthorBlog = eAuthorMother.getElementsByTagName("blog").item(0).getFirstChild().getNodeValue();}catch (Exception e){ sAuthorBlog = null;}      
			    try {sAuthorAdvertisement = eAuthorMother.getElementsByTagName("advertisement").item(0).getFirstChild().getNodeValue();}catch (Exception e){ sAuthorAdvertisement = "";}      						
			    try {sAuthorAdvertisementLink = eAuthorMother.getElementsByTagName("advertisementlink").item(0).getFirstChild().getNodeValue();}catch (Exception e){ sAuthorAdvertisementLink = "";}
        		//author終わり        		
        		Element eQuizMother;
        		NodeList nlQuizMother;
        		nlQuizMother = rootElement.getElementsByTagName("quiz");
        		eQuizMother = (Element)nlQuizMother.item(0);
        		try{        			 
        			// A missing quiz element or a categorycount that does not parse gives 0, so
        			// the category loop is skipped and the category lists stay as they were.
        			iCategoryCount = Integer.parseInt(eQuizMother.getElementsByTagName("categorycount").item(0).getFirstChild().getNodeValue());
        		}
        		catch (Exception e){
        			//カテゴリ数が取れない場合
        			iCategoryCount = 0;   
        		}
        		for(int i=0; i<iCategoryCount; i++){
        			Element eCategoryMother;
            		NodeList nlCategoryMother;
        			// For categorycount 3 the loop looks up category0, category1 and category2,
        			// each taken as the first match under the quiz element.
        			nlCategoryMother = eQuizMother.getElementsByTagName("category" + Integer.toString(i));
        			eCategoryMother = (Element)nlCategoryMother.item(0);
        			try { aryCategoryID.add(i, eCategoryMother.getElementsByTagName("category_id").item(0).getFirstChild().getNodeValue()); }catch (Exception e){ aryCategoryID.add(i,""); }
        			try { aryCategoryName.add(i, eCategoryMother.getElementsByTagName("category_name").item(0).getFirstChild().getNodeValue()); }catch (Exception e){ aryCategoryName.add(i, ""); }
        			// Integer.parseInt rejects surrounding whitespace or non-digits, so such text
        			// stores 0 instead of a number.
        			try { aryCategoryPoint.add(i, Integer.parseInt(eCategoryMother.getElementsByTagName("point").item(0).getFirstChild().getNodeValue())); }catch (Exception e){ aryCategoryPoint.add(i, 0); }
        			try { aryiPassLevel.add(i, Integer.parseInt(eCategoryMother.getElementsByTagName("pass_level").item(0).getFirstChild().getNodeValue())); }catch (Exception e){ aryiPassLevel.add(i, 0); } 
        			try { aryQuestionCount.add(i, Integer.parseInt(eCategoryMother.getElementsByTagName("questioncount").item(0).getFirstChild().getNodeValue())); }catch (Exception e){ aryQuestionCount.add(i, 0); }
    					//質問が10問未満のカテゴリは読み込み失敗扱い
    					if (Integer.parseInt(eCategoryMother.getElementsByTagName("questioncount").item(0).getFirstChild().getNodeValue()) < 10)bReadXml = false;
    					// New lists are created for each category so that the outer lists receive
    					// separate per-category lists instead of one shared list.
    					aryAnswerCountChild = new ArrayList<Integer>();
    					aryQuestionIDChild = new ArrayList<String>();
    					aryQuestionNameChild = new ArrayList<String>();
    					aryCommentChild = new ArrayList<String>();
    					ArrayList<ArrayList<String>> aryAnswer = new ArrayList<ArrayList<String>>();

    						// The bound is the count stored above; questions are looked up as
    						// question0 up to question(count minus 1) inside this category.
    						for(int j=0; j<aryQuestionCount.get(i); j++){
        						Element eQuestionMother;
             		    		NodeList nlQuestionMother;
        						nlQuestionMother = eCategoryMother.getElementsByTagName("question" + Integer.toString(j));
        						eQuestionMother = (Element)nlQuestionMother.item(0);
        						try { aryAnswerCountChild.add(j, Integer.parseInt(eQuestionMother.getElementsByTagName("answercount").item(0).getFirstChild().getNodeValue())); }catch (Exception e){ aryAnswerCountChild.add(j, 0); }
        						//選択肢が2つ未満の設問は読み込み失敗扱い
        						if (Integer.parseInt(eQuestionMother.getElementsByTagName("answercount").item(0).getFirstChild().getNodeValue()) < 2)bReadXml = false;
        						try { aryQuestionNameChild.add(j, eQuestionMother.getElementsByTagName("name").item(0).getFirstChild().getNodeValue()); }catch (Exception e){ aryQuestionNameChild.add(j, ""); }
        						try { aryQuestionIDChild.add(j, eQuestionMother.getElementsByTagName("question_id").item(0).getFirstChild().getNodeValue()); }catch (Exception e){ aryQuestionIDChild.add(j, ""); }
        						try { aryCommentChild.add(j, eQuestionMother.getElementsByTagName("comment").item(0).getFirstChild().getNodeValue()); }catch (Exception e){ aryCommentChild.add(j, ""); }
        						
        						ArrayList<String> aryAnswerChild = new ArrayList<String>();
        						// For answercount 4 the loop reads answer0 through answer3,
        						// storing an empty string for each one that is missing or empty.
        						for(int k=0; k<aryAnswerCountChild.get(j); k++){
        							try { aryAnswerChild.add(k, eQuestionMother.getElementsByTagName("answer" + Integer.toString(k)).item(0).getFirstChild().getNodeValue()); }catch (Exception e){ aryAnswerChild.add(k, ""); }
        						}
        						aryAnswer.add(j, aryAnswerChild);
        					}
        					// The per-category lists are added at index i, keeping them aligned
        					// with aryCategoryID and the other per-category lists.
        					aryQuestionID.add(i,  aryQuestionIDChild);
        					aryAnswerCount.add(i, aryAnswerCountChild);
        					aryQuestionName.add(i, aryQuestionNameChild);
        					aryComment.add(i, aryCommentChild);
        					aryAnswerMother.add(i, aryAnswer);
        				
        		}
        //ランク部分        		
        		Element eRankMother;
        		NodeList nlRankMother;
        		nlRankMother = rootElement.getElementsByTagName("rank");
        		eRankMother = (Element)nlRankMother.item(0);
        		// Without a rank element or a parsable rankcount the count is 0 and no ranks are
        		// read.
        		try{ iRankCount = Integer.parseInt(eRankMother.getElementsByTagName("rankcount").item(0).getFirstChild().getNodeValue()); }catch (Exception e){iRankCount = 0;}
        		for(int i=0; i<iRankCount; i++){
        			Element eRankChild;
        			NodeList nlRankChild;
        			// Each rank element is looked up from the root element, so the first element
        			// with that name anywhere in the document is used.
        			nlRankChild = rootElement.getElementsByTagName("rank" + Integer.toString(i));
        			eRankChild = (Element)nlRankChild.item(0);
        			try { arysRankID.add(i, eRankChild.getElementsByTagName("rank_id").item(0).getFirstChild().getNodeValue()); }catch (Exception e){ arysRankID.add(i, ""); }
        			try { arysRankName.add(i, eRankChild.getElementsByTagName("name").item(0).getFirstChild().getNodeValue()); }catch (Exception e){ arysRankName.add(i, ""); }
        			// A missing or non-numeric point stores 0 in that slot, keeping the min and
        			// max lists the same length as the rank ID list.
        			try { aryiRankMinPoint.add(i, Integer.parseInt(eRankChild.getElementsByTagName("min_point").item(0).getFirstChild().getNodeValue())); }catch (Exception e){ aryiRankMinPoint.add(i, 0); }
        			try { aryiRankMaxPoint.add(i, Integer.parseInt(eRankChild.getElementsByTagName("max_point").item(0).getFirstChild().getNodeValue())); }catch (Exception e){ aryiRankMaxPoint.add(i, 0); }        		
        		}

        		//ランクdescription部分
        		Element eDesMother;
        		NodeList nlDesMother;
        		nlDesMother = rootElement.getElementsByTagName("description");
        		eDesMother = (Element)nlDesMother.item(0);
        		// Description and value share one try, so if best_description is found but
        		// best_value is missing, the catch overwrites the read description with the
        		// default as well.
        		try { sBestDescription = eDesMother.getElementsByTagName("best_description").item(0).getFirstChild().getNodeValue();
        			  iBestValue = Integer.parseInt(eDesMother.getElementsByTagName("best_value").item(0).getFirstChild().getNodeValue());
        			 }catch (Exception e){ sBestDescription =  "合格"; iBestValue = 10000;}
        		try { sBetterDescription = eDesMother.getElementsByTagName("better_description").item(0).getFirstChild().getNodeValue();
					   iBetterValue = Integer.parseInt(eDesMother.getElementsByTagName("better_value").item(0).getFirstChild().getNodeValue());
					 }catch (Exception e){ sBetterDescription =  "不合格"; iBetterValue = 10000;}
        		// Unlike best and better, the worse and worst descriptions fall back to null, with
        		// the value still set to 10000.
        		try {sWorseDescription  = eDesMother.getElementsByTagName("worse_description").item(0).getFirstChild().getNodeValue();
					   iWorseValue = Integer.parseInt(eDesMother.getElementsByTagName("worse_value").item(0).getFirstChild().getNodeValue());
					 }catch (Exception e){ sWorseDescription =  null; iWorseValue = 10000;}
        		try {sWorstDescription  = eDesMother.getElementsByTagName("worst_description").item(0).getFirstChild().getNodeValue();
					   iWorstValue = Integer.parseInt(eDesMother.getElementsByTagName("worst_value").item(0).getFirstChild().getNodeValue());
					 }catch (Exception e){ sWorstDescription =  null; iWorstValue = 10000;}       		     		
    		} catch (Exception e){
    			// Reached by any exception outside the per-value tries, including a null document
    			// or a failed count parse inside the category loop.
    			bReadXml = false;
    		}
                   
    } 


		@Override
		public int describeContents() {
			// Returning 0 reports that the parcelled contents include no special objects such as
			// file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
		}	
}
